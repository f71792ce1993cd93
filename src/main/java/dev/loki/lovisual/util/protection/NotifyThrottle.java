/*
 * Rate-limits notifications: tryAcquire succeeds at most once per interval and records the time,
 * remainingMs reports the wait, and reset makes the next call succeed.
 */
package dev.loki.lovisual.util.protection;

public final class NotifyThrottle {
    private final long intervalMs;
    private boolean fired;
    private long lastMs;

    public NotifyThrottle(long intervalMs) {
        this.intervalMs = Math.max(0L, intervalMs);
    }

    public boolean tryAcquire(long nowMs) {
        if (remainingMs(nowMs) > 0L) return false;
        fired = true;
        lastMs = nowMs;
        return true;
    }

    public long remainingMs(long nowMs) {
        if (!fired) return 0L;
        long elapsed = nowMs - lastMs;
        // A clock that went backwards counts as the interval having passed.
        if (elapsed < 0L) return 0L;
        return Math.max(0L, intervalMs - elapsed);
    }

    public void reset() {
        fired = false;
        lastMs = 0L;
    }
}
