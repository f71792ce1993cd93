package dev.loki.lovisual.features.module.modules.visuals.effects.ribbon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Buffer of sampled positions for one moving entity. Evicts points older than
 * the configured lifetime and rejects samples that have not moved far enough
 * from the previous one.
 */
public final class TrackBuffer {
    /**
     * Only addContinuous enforces this cap. add relies on trim alone.
     */
    public static final int MAX_POINTS = 256;
    public static final double MIN_STEP = 0.04;

    private final ArrayDeque<RibbonPoint> points = new ArrayDeque<>();
    /**
     * Stays Long.MIN_VALUE until the first sample, whether or not that sample is kept.
     */
    private long lastSeen = Long.MIN_VALUE;

    /** Record a sample. Returns whether it was kept. */
    public boolean add(double x, double y, double z, long now, long lifeMs) {
        // Updated even when the sample is rejected below.
        lastSeen = now;
        RibbonPoint last = points.peekLast();
        boolean added = false;
        // The first sample is always kept. Later ones are skipped when they share the last point's
        // millisecond or moved less than MIN_STEP.
        if (last == null || (now != last.ms() && distance(last, x, y, z) >= MIN_STEP)) {
            points.addLast(new RibbonPoint(x, y, z, now));
            added = true;
        }
        trim(now, lifeMs);
        return added;
    }

    /**
     * Continuous-follow sample that also records the entity's speed:
     *
     * <ul>
     *   <li>a gap longer than {@code gapMs} since the last sample resets the
     *       path;</li>
     *   <li>a hop wider than {@code maxStep} resets it too;</li>
     *   <li>otherwise the sample is kept once it is at least {@code minStep}
     *       from the previous point.</li>
     * </ul>
     * Points are capped at {@link #MAX_POINTS}.
     */
    public boolean addContinuous(double x, double y, double z, long now, long lifeMs,
                                 float speed, double minStep, double maxStep, long gapMs) {
        RibbonPoint last = points.peekLast();
        // The gap is measured from lastSeen, not the last kept point. A near-still entity that
        // keeps being sampled therefore does not reset.
        if (last != null && (now - lastSeen > gapMs || distance(last, x, y, z) > maxStep)) {
            // Clearing after a long gap or a teleport-sized hop keeps the ribbon from drawing a
            // segment across the jump.
            points.clear();
            last = null;
        }
        lastSeen = now;
        boolean added = false;
        if (last == null || distance(last, x, y, z) >= minStep) {
            points.addLast(new RibbonPoint(x, y, z, now, speed));
            // Drops the oldest point so the buffer never holds more than MAX_POINTS.
            if (points.size() > MAX_POINTS) {
                points.pollFirst();
            }
            added = true;
        }
        trim(now, lifeMs);
        return added;
    }

    /** Drop points older than {@code lifeMs} relative to {@code now}. */
    public void trim(long now, long lifeMs) {
        // The comparison is strict, so a point exactly lifeMs old stays; life() gives it 0.
        while (!points.isEmpty() && now - points.peekFirst().ms() > lifeMs) {
            points.pollFirst();
        }
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    public int size() {
        return points.size();
    }

    public long lastSeen() {
        return lastSeen;
    }

    /** Snapshot of the current points, oldest first. */
    public List<RibbonPoint> points() {
        // Returns a copy, so callers can iterate it while this buffer keeps changing.
        return new ArrayList<>(points);
    }

    private static double distance(RibbonPoint a, double x, double y, double z) {
        double dx = a.x() - x;
        double dy = a.y() - y;
        double dz = a.z() - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
