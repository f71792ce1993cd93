/*
 * Records each player's last use of a tracked item, its cooldown in milliseconds, and a running
 * use count. snapshot turns that record into a cooldown display, then a grace display, and finally
 * removes it. Untracked items and null players are ignored when a use is recorded.
 */
package dev.loki.lovisual.util.pvp.opponents;

import dev.loki.lovisual.util.pvp.cooldown.CooldownRegistry;
import dev.loki.lovisual.util.pvp.cooldown.ItemCooldownSnapshot;
import dev.loki.lovisual.util.time.GameClock;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

/**
 * Other players' item cooldowns, inferred from the uses the client sees. After a cooldown ends the
 * item stays visible for GRACE_MS with its use count; then it is forgotten.
 */
public final class OpponentCooldownManager {
    static final long GRACE_MS = 10_000L;

    private record Use(long lastUseMs, long cooldownMs, int uses) {
    }

    private record Key(UUID player, Item item) {
    }

    /**
     * A concurrent map keyed by player and item, since uses and snapshots may arrive from
     * different callers.
     */
    private static final Map<Key, Use> USES = new ConcurrentHashMap<>();

    private OpponentCooldownManager() {
    }

    public static void onItemUsed(UUID player, Item item) {
        if (player == null || !CooldownRegistry.isTracked(item)) return;
        long now = GameClock.millis();
        // Ticks become milliseconds at 50 ms per tick, for example 20 ticks gives 1000 ms.
        long cooldownMs = CooldownRegistry.cooldownTicks(item) * 50L;
        // The count grows only if the new use comes before the old cooldown plus grace ends. With
        // a 1000 ms cooldown, a reuse after 8000 ms gives 2, while a reuse after 12000 ms restarts
        // at 1.
        USES.compute(new Key(player, item), (k, old) -> new Use(now, cooldownMs,
                old != null && now - old.lastUseMs() < old.cooldownMs() + GRACE_MS ? old.uses() + 1 : 1));
    }

    public static ItemCooldownSnapshot snapshot(UUID player, Item item) {
        Key key = new Key(player, item);
        Use use = USES.get(key);
        if (use == null) return ItemCooldownSnapshot.HIDDEN;
        long elapsed = GameClock.millis() - use.lastUseMs();
        // A zero cooldown, as for apples, skips this branch and goes straight to grace.
        if (elapsed < use.cooldownMs()) {
            long leftMs = use.cooldownMs() - elapsed;
            return new ItemCooldownSnapshot(true, true, leftMs / (float) use.cooldownMs(), 0.0F, seconds(leftMs));
        }
        long graceElapsed = elapsed - use.cooldownMs();
        if (graceElapsed < GRACE_MS) {
            return new ItemCooldownSnapshot(true, false, 0.0F, 1.0F - graceElapsed / (float) GRACE_MS, use.uses() + "x");
        }
        // The two-argument remove drops the entry only if it is still this same record, so a use
        // recorded meanwhile survives.
        USES.remove(key, use);
        return ItemCooldownSnapshot.HIDDEN;
    }

    private static String seconds(long ms) {
        // Under ten seconds one decimal is shown, for example 3200 gives "3.2s". Otherwise the
        // value is rounded up to whole seconds, so 10001 gives "11s".
        return ms < 10_000L ? String.format(Locale.ROOT, "%.1fs", ms / 1000.0) : (ms + 999L) / 1000L + "s";
    }
}
