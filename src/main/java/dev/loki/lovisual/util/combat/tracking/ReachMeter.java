/*
 * Records melee hit distances in process-wide volatile state: record keeps the latest valid
 * distance, its time and the largest distance since reset, distanceToBox measures how far an eye
 * point is from a hitbox, and format turns a distance into display text.
 */
package dev.loki.lovisual.util.combat.tracking;

import java.util.Locale;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ReachMeter {
    public static final double VANILLA_REACH = 3.0;

    /**
     * -1.0 means no reading yet, which format shows as a dash.
     */
    private static volatile double lastDistance = -1.0;
    private static volatile double sessionMax = -1.0;
    private static volatile long lastAttackAtMs = 0L;

    private ReachMeter() {
    }

    public static void record(double distance, long nowMs) {
        // NaN and negative values are dropped without touching state, including the -1.0 that
        // distanceToBox returns for null input.
        if (Double.isNaN(distance) || distance < 0) return;
        lastDistance = distance;
        lastAttackAtMs = nowMs;
        // sessionMax only grows until reset, e.g. hits at 2.8 then 3.4 then 3.1 leave it at 3.4.
        if (distance > sessionMax) sessionMax = distance;
    }

    public static double lastDistance() {
        return lastDistance;
    }

    public static double sessionMax() {
        return sessionMax;
    }

    public static long lastAttackAtMs() {
        return lastAttackAtMs;
    }

    public static void reset() {
        lastDistance = -1.0;
        sessionMax = -1.0;
        lastAttackAtMs = 0L;
    }

    /**
     * Measures to the nearest point of the box, so an eye inside it gives 0; eye x=5 with box x
     * 1..3 and the other axes inside gives dx=2 and a distance of 2.0.
     */
    public static double distanceToBox(Vec3 eye, AABB box) {
        if (eye == null || box == null) return -1.0;
        double dx = axisDelta(eye.x, box.minX, box.maxX);
        double dy = axisDelta(eye.y, box.minY, box.maxY);
        double dz = axisDelta(eye.z, box.minZ, box.maxZ);
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Gap from the value to the range on one axis, 0 when the value lies within it.
     */
    private static double axisDelta(double value, double min, double max) {
        if (value < min) return min - value;
        if (value > max) return value - max;
        return 0.0;
    }

    public static String format(double distance) {
        if (distance < 0) return "-";
        return String.format(Locale.ROOT, "%.2f m", distance);
    }
}
