package dev.loki.lovisual.util.animation.hand;

/**
 * Single math class for every first-person dynamics effect we apply to the
 * hand render pose. Pure functions only — no Minecraft dependencies, no
 * allocations other than the {@link Pose} record.
 *
 * <p>Offsets are added to the item draw pose in hand-local render space.
 * Units for positions are vanilla block units.
 *
 * <p>One public method per effect so the renderer composes by summation and
 * cross-effect tuning stays localized — DO NOT add wall-clock time. Per-frame time
 * goes through {@link dev.loki.lovisual.render.helpers.util.TickDelta}.
 */

public enum HandPoseMath {
    /**
     * Constant-less enum used as a static-only holder.
     */
    ;

    /**
     * Positions are in block units and rotations in degrees, composed by plain component-wise
     * addition.
     */
    public record Pose(float dx, float dy, float dz, float rx, float ry, float rz) {
        public boolean isSignificant(float epsilon) {
            // Comparison is strict: a component exactly equal to epsilon does not count.
            return Math.abs(dx) > epsilon || Math.abs(dy) > epsilon || Math.abs(dz) > epsilon
                    || Math.abs(rx) > epsilon || Math.abs(ry) > epsilon || Math.abs(rz) > epsilon;
        }
    }

    /** Zero-pose singleton; avoids per-frame allocations for idle frames. */
    public static final Pose ZERO = new Pose(0, 0, 0, 0, 0, 0);

    /**
     * At a 6° yaw lag and strength 1, this gives dx = 0.06, ry = -8.4° and rz = +3°.
     */
    private static final float SWAY_POS_PER_DEG = 0.01f;
    private static final float SWAY_ROT_Y_PER_DEG = 1.4f;  // turn with horizontal look
    private static final float SWAY_ROT_X_PER_DEG = 1.1f;  // tilt with vertical look
    private static final float SWAY_ROT_Z_PER_DEG = 0.5f;  // roll with horizontal look

    private static final float BOB_POS_X = 0.045f;   // horizontal sway, block units
    private static final float BOB_POS_Y = 0.035f;  // vertical down-dip
    private static final float BOB_ROT_Z_DEG = 2.50f; // roll with side sway
    private static final float BOB_ROT_X_DEG = 3.00f; // tilt with the down-dip

    private static final float DRIFT_POS_X = 0.10f;
    private static final float DRIFT_POS_Z = 0.05f;  // push-forward while using
    private static final float DRIFT_ROT_Y_DEG = 10.0f;
    private static final float DRIFT_ROT_Z_DEG = 9.0f;

    private static final float JOIN_DROP   = 0.85f;
    private static final float JOIN_TILT_DEG = 18f;

    // -----------------------------------------------------------------
    // Sway — driven by camera look lag
    // -----------------------------------------------------------------
    public static Pose sway(float yawLagDeg, float pitchLagDeg, float strength) {
        final float s = scale(strength);
        // scale() maps NaN, infinite and negative strengths to 0, so those settings disable sway.
        if (s <= 0f) return ZERO;
        final float dx = yawLagDeg  * SWAY_POS_PER_DEG * s;
        final float dy = pitchLagDeg * SWAY_POS_PER_DEG * s;
        final float rx = -pitchLagDeg * SWAY_ROT_X_PER_DEG * s;
        final float ry = -yawLagDeg   * SWAY_ROT_Y_PER_DEG * s;
        final float rz =  yawLagDeg * SWAY_ROT_Z_PER_DEG * s;
        return new Pose(dx, dy, 0f, rx, ry, rz);
    }

    /**
     * Walk bob, scaled by the walk animation speed (clamped to 0..1) and the
     * strength setting.
     */
    public static Pose bob(float walkAnimPos, float walkAnimSpeed01, float strength) {
        // Worked example: speed 0.5 and strength 2 give a = 1. A full dip then gives dy = -0.035
        // and rx = -3°.
        final float a = clamp01(walkAnimSpeed01) * scale(strength);
        if (a <= 0f) return ZERO;
        final float lat = BobMath.lateral(walkAnimPos);
        final float vert = BobMath.vertical(walkAnimPos);
        final float dx = -lat * BOB_POS_X * a;
        final float dy = vert * BOB_POS_Y * a;
        final float rx = vert * BOB_ROT_X_DEG * a;
        final float rz = -lat * BOB_ROT_Z_DEG * a;
        return new Pose(dx, dy, 0f, rx, 0f, rz);
    }

    public static Pose drift(float progress01, float strength, boolean rightArm) {
        final float p = clamp01(progress01) * scale(strength);
        if (p <= 0f) return ZERO;
        // side mirrors X translation and Y/Z rotation for the left arm; the forward push dz is the
        // same for both arms.
        final float side = rightArm ? 1f : -1f;
        final float dx = side * DRIFT_POS_X * p;
        // Negative Z moves the hand forward while using.
        final float dz = -DRIFT_POS_Z * p;
        final float ry = -side * DRIFT_ROT_Y_DEG * p;
        final float rz = side * DRIFT_ROT_Z_DEG * p;
        return new Pose(dx, 0f, dz, 0f, ry, rz);
    }

    public static Pose grip(float extend, float slide, float out, float forward,
                            float tilt, float turn, float roll,
                            float side) {
        // Inputs are neither clamped nor sanitized, and there is no ZERO shortcut. With extend 1,
        // side +1 and the other inputs 0: dx = 0.32, dz = -0.95.
        return new Pose(
                0.32f * side * extend + out * side,
                      slide,
                -0.95f * extend - forward,
                 tilt,
                turn * side,
                roll * side);
    }

    public static Pose joinDrop(float progress01) {
        final float p = clamp01(progress01);
        final float remain = 1f - p;
        // Finished joins (progress ≥ 1) return ZERO. Squaring eases the drop out: at progress 0.5
        // the remainder is 0.25, giving dy ≈ -0.21 and rx = 4.5°.
        if (remain <= 0f) return ZERO;
        final float squeezed = remain * remain;
        final float dy = -JOIN_DROP * squeezed;
        final float rx = JOIN_TILT_DEG * squeezed;
        return new Pose(0f, dy, 0f, rx, 0f, 0f);
    }

    public static Pose add(Pose a, Pose b) {
        // These are identity checks against the singleton. Any other all-zero Pose falls through
        // to summation with the same result.
        if (a == ZERO) return b;
        if (b == ZERO) return a;
        return new Pose(
                a.dx() + b.dx(), a.dy() + b.dy(), a.dz() + b.dz(),
                a.rx() + b.rx(), a.ry() + b.ry(), a.rz() + b.rz());
    }

    // -----------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------
    static float clamp01(float v) { return Float.isNaN(v) ? 0f : (v < 0f ? 0f : (v > 1f ? 1f : v)); }
    static float scale(float strength) {
        if (Float.isNaN(strength) || Float.isInfinite(strength)) return 0f;
        return Math.max(0f, strength);
    }
}
