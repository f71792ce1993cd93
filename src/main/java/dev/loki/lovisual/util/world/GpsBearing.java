package dev.loki.lovisual.util.world;

import net.minecraft.util.Mth;

/**
 * Math of the GPS arrow: distances on the ground plane and bearings in the game's yaw convention
 * (0 faces +Z, 90 faces -X).
 */
public final class GpsBearing {
    private GpsBearing() {
    }

    public static double horizontalDistance(double dx, double dz) {
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** The yaw a player would need to face the offset (dx, dz). */
    public static float bearingDegrees(double dx, double dz) {
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /** How far the arrow turns on screen from straight up, clockwise positive, in [-180, 180). */
    public static float arrowRotationDegrees(float bearing, float playerYaw) {
        return Mth.wrapDegrees(bearing - playerYaw);
    }
}
