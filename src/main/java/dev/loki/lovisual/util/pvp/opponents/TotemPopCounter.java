package dev.loki.lovisual.util.pvp.opponents;

import dev.loki.lovisual.util.time.GameClock;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts totem pops per player. A count lives on while pops keep coming and is forgotten once
 * the player has not popped for RESET_MS.
 */
public final class TotemPopCounter {
    static final long RESET_MS = 30_000L;

    private record Pops(int count, long lastPopMs) {
    }

    private static final Map<UUID, Pops> POPS = new ConcurrentHashMap<>();

    private TotemPopCounter() {
    }

    public static void onPop(UUID playerId) {
        long now = GameClock.millis();
        POPS.merge(playerId, new Pops(1, now), (old, one) -> new Pops(old.count() + 1, now));
    }

    public static void tick() {
        long now = GameClock.millis();
        POPS.values().removeIf(p -> now - p.lastPopMs() >= RESET_MS);
    }

    public static TotemPopSnapshot snapshot(UUID playerId) {
        Pops pops = playerId != null ? POPS.get(playerId) : null;
        if (pops == null || GameClock.millis() - pops.lastPopMs() >= RESET_MS) {
            return TotemPopSnapshot.empty(playerId);
        }
        return new TotemPopSnapshot(playerId, pops.count(), true);
    }
}
