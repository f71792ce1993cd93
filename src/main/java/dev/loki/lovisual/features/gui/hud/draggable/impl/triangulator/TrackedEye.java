package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.projectile.EyeOfEnder;

/**
 * One thrown eye of ender in flight: its X/Z positions tick by tick, until its straight stretch
 * is captured as a ray.
 */
final class TrackedEye {
    /** A ray: the first point, the unit direction, and how straight and tight the flight was. */
    record TrackedCapture(double pointX, double pointZ, double dirX, double dirZ, double quality, double stability,
                          double deviation, int samples) {
    }

    private final int id;
    private final List<double[]> points = new ArrayList<>();
    private long lastSeenMs;
    private boolean captured;

    TrackedEye(int id) {
        this.id = id;
    }

    /** Adds the eye's position when it moved since the last one. */
    void observe(EyeOfEnder eye, long now) {
        lastSeenMs = now;
        double[] last = points.isEmpty() ? null : points.getLast();
        if (last == null || last[0] != eye.getX() || last[1] != eye.getZ()) points.add(new double[]{eye.getX(), eye.getZ()});
    }

    /**
     * Null until minTicks steps are seen, when the mean cosine of each step to the whole flight
     * is below minStability, or when a point is farther than maxDeviation from the line.
     */
    TrackedCapture tryCapture(int minTicks, double minStability, double maxDeviation) {
        int steps = points.size() - 1;
        if (steps < Math.max(1, minTicks)) return null;
        double[] first = points.getFirst(), last = points.getLast();
        double len = Math.hypot(last[0] - first[0], last[1] - first[1]);
        if (len < 1e-6) return null;
        double dx = (last[0] - first[0]) / len, dz = (last[1] - first[1]) / len;
        double cosSum = 0, deviation = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            double step = Math.hypot(b[0] - a[0], b[1] - a[1]);
            cosSum += step < 1e-9 ? 1 : ((b[0] - a[0]) * dx + (b[1] - a[1]) * dz) / step;
            deviation = Math.max(deviation, Math.abs(dx * (b[1] - first[1]) - dz * (b[0] - first[0])));
        }
        double stability = cosSum / steps;
        if (stability < minStability || deviation > maxDeviation) return null;
        double quality = 0.5 * (1 - deviation / maxDeviation) + 0.5 * Math.min(1, steps / (2.0 * minTicks));
        return new TrackedCapture(first[0], first[1], dx, dz, quality, stability, deviation, points.size());
    }

    boolean captured() {
        return captured;
    }

    void markCaptured() {
        captured = true;
    }

    long lastSeenMs() {
        return lastSeenMs;
    }
}
