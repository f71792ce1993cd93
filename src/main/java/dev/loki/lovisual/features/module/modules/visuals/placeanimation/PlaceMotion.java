package dev.loki.lovisual.features.module.modules.visuals.placeanimation;

import java.util.Set;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

/** The pure, Minecraft-free motion math behind Place Animation. */
public final class PlaceMotion {

    /** Scale the block ends at, just under full size. */
    public static final float FINAL_SCALE = 0.999f;

    private static final float SIDE_SHIFT = 0.1f;
    private static final float FORWARD_SHIFT = 0.2f;
    private static final float VERTICAL_SHIFT = 0.2f;

    private PlaceMotion() {
    }

    /** Normalised 0..1 progress through the animation; clamps once the animation has run out. */
    public static float progress(int age, float partialTick, int durationTicks) {
        // Example with duration 3: age 3 gives 0.75 and age 4 gives 1.0. Anything later clamps to
        // 1.
        return Math.min(1.0f, (age + partialTick) / (durationTicks + 1.0f));
    }

    /** Fraction of the original offset still to travel; starts at 1, ends at 0. */
    public static float slideRemaining(float progress) {
        // ease returns 0 at progress 0 and 1 at progress 1, so this runs from 1 down to 0.
        return 1.0f - ease(progress, SLIDE_BASE);
    }

    /** Tilt angle in radians, ending flat. */
    public static float tilt(float progress, float targetTilt) {
        return (1.0f - ease(progress, TILT_BASE)) * targetTilt;
    }

    /** Block scale, ending at {@link #FINAL_SCALE}. */
    public static float scale(float startScale, float progress) {
        // With the default start scale of 1.0, the block only shrinks to 0.999 over the animation.
        return startScale + (FINAL_SCALE - startScale) * ease(progress, SCALE_BASE);
    }

    /**
     * The block's starting offset from its resting centre, scaled by the given
     * distance. It biases back, toward the player who placed it: a little to one
     * side (chosen by {@code rightSide}) and a little up or down with the camera's
     * pitch, so an upward placement slides in from below and a downward placement
     * from above.
     */
    public static Vector3f slideStart(float yawDegrees, float pitchDegrees, boolean rightSide, float distance) {
        double yaw = Math.toRadians(yawDegrees);
        float backX = (float) Math.sin(yaw);
        // This is a unit vector opposite the look direction. Yaw 0 faces +Z, so it gives (0, -1).
        float backZ = (float) -Math.cos(yaw);
        float side = rightSide ? 1.0f : -1.0f;
        // Positive pitch looks down, so the block starts above. A pitch of exactly 0 counts as
        // looking up.
        float vertical = pitchDegrees > 0.0f ? VERTICAL_SHIFT : -VERTICAL_SHIFT;

        // (backZ, -backX) times side is perpendicular to back. Example with yaw 0, right side and
        // distance 1: (-0.1, ±0.2, -0.2).
        float x = backX * FORWARD_SHIFT + backZ * side * SIDE_SHIFT;
        float y = vertical;
        float z = backZ * FORWARD_SHIFT - backX * side * SIDE_SHIFT;

        return new Vector3f(x * distance, y * distance, z * distance);
    }

    /** Zero out any slide component that would push the block into an occupied neighbour. */
    public static Vector3f restrict(Vector3f slide, Set<Direction> blocked) {
        // Works on a copy, so the caller's vector is left unchanged.
        Vector3f result = new Vector3f(slide);
        if ((result.x > 0.0f && blocked.contains(Direction.EAST))
                || (result.x < 0.0f && blocked.contains(Direction.WEST))) {
            result.x = 0.0f;
        }
        if ((result.y > 0.0f && blocked.contains(Direction.UP))
                || (result.y < 0.0f && blocked.contains(Direction.DOWN))) {
            result.y = 0.0f;
        }
        if ((result.z > 0.0f && blocked.contains(Direction.SOUTH))
                || (result.z < 0.0f && blocked.contains(Direction.NORTH))) {
            result.z = 0.0f;
        }
        return result;
    }

    /** Exponential easing from 0 at t = 0 to 1 at t = 1, shaped by the base. */
    static float ease(float t, float base) {
        // ease(0) = 0 and ease(1) = 1. The base must be non-zero with 1/base + 1 > 0, or pow
        // yields NaN; all three bases below qualify.
        return (float) (base * Math.pow(1.0 / base + 1.0, t) - base);
    }

    /**
     * Derives an easing base from a shape factor; positive and negative factors
     * use different mappings and bow the curve in opposite directions.
     */
    static float easeBase(float startFactor) {
        // Factors in (0, 1) give a positive base, and factors in (-1, 0) give a base below -1;
        // both are valid for ease. Examples: 0.9 gives about 0.105, and -0.7 gives about -1.36.
        return startFactor > 0.0f
                ? (float) -Math.log(startFactor)
                : (float) (Math.log(-startFactor) - 1.0);
    }

    // Easing bases for the slide, tilt and scale motions.
    private static final float SLIDE_BASE = easeBase(0.9f);
    private static final float TILT_BASE = easeBase(-0.08f);
    private static final float SCALE_BASE = easeBase(-0.7f);
}
