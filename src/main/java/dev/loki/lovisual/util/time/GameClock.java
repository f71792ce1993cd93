package dev.loki.lovisual.util.time;

/**
 * Monotonic millisecond clock for animations and timers; it never jumps with the wall clock.
 */
public final class GameClock {
    private GameClock() {
    }

    public static long millis() {
        return System.nanoTime() / 1_000_000L;
    }
}
