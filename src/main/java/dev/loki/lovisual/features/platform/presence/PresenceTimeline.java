package dev.loki.lovisual.features.platform.presence;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A remote player's GUI frames. The cursor samples of each frame are replayed one sample step
 * apart from the moment the frame arrived, so motion is shown as it was made, a little late.
 */
public final class PresenceTimeline {

    /** Frames older than this are no longer shown. */
    static final long LIVE_MS = 3000L;
    /** Spacing of the samples (the sender queues at most one per 100 ms). */
    static final long STEP_MS = 100L;
    private static final int MAX_POINTS = 32;

    public record Point(int x, int y, boolean pressed) {}

    private record Timed(long at, Point point) {}

    private final Deque<Timed> points = new ArrayDeque<>();
    private volatile PresenceCodec.Gui meta;
    private volatile long receivedAt;

    synchronized void push(PresenceCodec.Gui gui, long now) {
        meta = gui;
        receivedAt = now;
        // Replay starts after the points still queued, so a frame never rewinds the cursor.
        long at = points.isEmpty() ? now : Math.max(now, points.peekLast().at() + STEP_MS);
        for (PresenceCodec.Sample s : gui.samples()) {
            points.addLast(new Timed(at, new Point(s.x(), s.y(), s.pressed())));
            at += STEP_MS;
        }
        while (points.size() > MAX_POINTS) points.removeFirst();
    }

    public boolean live(long now) {
        return meta != null && now - receivedAt < LIVE_MS;
    }

    public PresenceCodec.Gui meta() {
        return meta;
    }

    /**
     * The cursor at {@code now}: between two samples it moves linearly; before the first it waits
     * there, after the last it stays. Null until a sample arrived.
     */
    public synchronized Point at(long now) {
        Timed before = null;
        for (Timed t : points) {
            if (t.at() > now) {
                if (before == null) return t.point();
                float f = (now - before.at()) / (float) (t.at() - before.at());
                return new Point(Math.round(before.point().x() + (t.point().x() - before.point().x()) * f),
                        Math.round(before.point().y() + (t.point().y() - before.point().y()) * f),
                        before.point().pressed());
            }
            before = t;
        }
        return before == null ? null : before.point();
    }
}
