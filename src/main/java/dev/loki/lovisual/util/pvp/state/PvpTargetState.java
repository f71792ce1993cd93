/*
 * Keeps, per target UUID, the game-clock time of the local player's latest hit, and counts a
 * target as in PvP while that hit is under TARGET_WINDOW_MS old. Entries are overwritten on each
 * hit and never removed.
 */
package dev.loki.lovisual.util.pvp.state;

import dev.loki.lovisual.util.time.GameClock;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Players the local player is fighting: those it hit within the last TARGET_WINDOW_MS.
 */
public final class PvpTargetState {
    static final long TARGET_WINDOW_MS = 10_000L;

    private static final Map<UUID, Long> LAST_HIT = new ConcurrentHashMap<>();

    private PvpTargetState() {
    }

    public static void onAttack(UUID target) {
        if (target != null) LAST_HIT.put(target, GameClock.millis());
    }

    public static boolean isTargetInPvp(UUID target) {
        Long hit = target != null ? LAST_HIT.get(target) : null;
        // The bound is strict: a hit at 1000 still counts at 10999 but not at 11000. A null UUID
        // or one never hit gives false.
        return hit != null && GameClock.millis() - hit < TARGET_WINDOW_MS;
    }
}
