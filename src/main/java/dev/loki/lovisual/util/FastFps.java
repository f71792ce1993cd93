package dev.loki.lovisual.util;

/**
 * Frames per second, counted over the last second from the frames the HUD reports.
 */
public final class FastFps {
    private static final long WINDOW_NS = 1_000_000_000L;
    private static final long[] FRAMES = new long[1024];
    private static int head, count;

    private FastFps() {
    }

    /** Called once per rendered frame. */
    public static synchronized void onFrame() {
        onFrame(System.nanoTime());
    }

    static synchronized void onFrame(long nowNs) {
        FRAMES[head] = nowNs;
        head = (head + 1) % FRAMES.length;
        if (count < FRAMES.length) count++;
    }

    public static synchronized int getFps() {
        return framesSince(System.nanoTime() - WINDOW_NS);
    }

    static synchronized int framesSince(long sinceNs) {
        int n = 0;
        for (int i = 1; i <= count; i++) {
            if (FRAMES[(head - i + FRAMES.length) % FRAMES.length] <= sinceNs) break;
            n++;
        }
        return n;
    }
}
