package dev.loki.lovisual.features.module.modules.visuals.effects.elytratrails.pose;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Pure elytra-wing tip math. The resolved {@link Pose} is provided by the game adapter. Each wing tip
 * is the world-space end of one of the elytra's two wings, computed by rebuilding the body and wing
 * transform chain with joml matrices.
 */
public final class WingTipLocator {

    // ---- elytra model geometry, in blocks ----
    static final float MODEL_SCALE = 0.9375F;
    static final float BODY_OFFSET_Y = -1.501F;
    static final float WINGS_OFFSET_Z = 0.125F;
    static final float WING_PIVOT_X = 0.3125F;
    static final float WING_CROUCH_Y = 0.1875F;
    static final float TIP_X = 0.6875F;
    static final float TIP_Y = 1.3125F;
    static final float TIP_Z = 0.1875F;
    /** Spin-attack Y rotation per tick, in degrees. */
    static final float SPIN_ATTACK_DEGREES = -75.0F;
    /** Glide pitch offset: {@code -90 - xRot}. */
    static final float FALL_FLYING_PITCH_OFFSET = -90.0F;
    /** {@code bodyRot = 180 - bodyYaw} baseline. */
    static final float BODY_ROT_OFFSET = 180.0F;
    /** Glide progress = {@code fallFlyingTicks² / 100}. */
    static final float FALL_FLYING_DIVISOR = 100.0F;
    static final float FLIGHT_ROT_EPSILON = 1.0E-5F;
    /**
     * Degrees-to-radians factor, about π/180.
     */
    private static final float DEG = 0.017453292F;

    private WingTipLocator() {
    }

    /**
     * Player-derived inputs for the tip calc. Angles are degrees except {@code flyingYRot} (radians,
     * from {@link #flyingYRot(double, double, double, double)}). {@code spinAttack} = riptide/spin;
     * {@code fallFlyingTicks} drives the glide pitch. {@code spinTime} = {@code tickCount + partial}.
     * {@code rotX/Y/Z} = {@code ElytraAnimationState} wing rotation. {@code x/y/z} = world position.
     */
    public record Pose(double x, double y, double z, float bodyYawDeg, float xRotDeg, float scale,
                       boolean crouching, boolean spinAttack, float fallFlyingTicks, float flyingYRot,
                       float spinTime, float rotX, float rotY, float rotZ) {
    }

    /** The two tip world points. */
    public record Tips(Vec3 left, Vec3 right) {
    }

    /** {@code fallFlyingTicks² / 100}, clamped to {@code [0,1]}. */
    public static float fallFlyingScale(float fallFlyingTicks) {
        // The progress grows with the square of the ticks. For example, 5 ticks gives 25/100 =
        // 0.25, and 10 or more ticks gives 1.
        float scaled = fallFlyingTicks * fallFlyingTicks / FALL_FLYING_DIVISOR;
        return scaled < 0 ? 0 : Math.min(scaled, 1);
    }

    /**
     * The signed angle between the horizontal motion vector and the view vector, signed by the cross
     * product. Inputs are horizontal (xz) components; returns 0 when either vector is ~zero.
     */
    public static float flyingYRot(double deltaX, double deltaZ, double viewX, double viewZ) {
        double dl = deltaX * deltaX + deltaZ * deltaZ;
        double vl = viewX * viewX + viewZ * viewZ;
        // These are squared lengths, so the cut-off is a length of about 0.0032 for each vector.
        if (dl <= 1.0E-5 || vl <= 1.0E-5) {
            return 0;
        }
        // Normalising by the product of the lengths gives the cosine. min(1, |dot|) stops rounding
        // from pushing acos past its domain.
        double dot = (deltaX * viewX + deltaZ * viewZ) / Math.sqrt(dl * vl);
        double cross = deltaX * viewZ - deltaZ * viewX;
        // Because |dot| is used, the magnitude stays in [0, π/2] and reverse motion counts like
        // aligned motion. The sign of the cross product picks the side.
        return (float) (Math.signum(cross) * Math.acos(Math.min(1.0, Math.abs(dot))));
    }

    /** Both wing-tip world points. */
    public static Tips tips(Pose p) {
        // 1. body pose, relative to the player position.
        Matrix4f body = new Matrix4f()
                .scale(p.scale)
                .rotateY((BODY_ROT_OFFSET - p.bodyYawDeg) * DEG);
        // A spin attack applies the full pitch offset with no glide scaling. It then spins -75°
        // per tick of spinTime and ignores the glide turn.
        if (p.spinAttack) {
            body.rotateX((FALL_FLYING_PITCH_OFFSET - p.xRotDeg) * DEG)
                    .rotateY(p.spinTime * SPIN_ATTACK_DEGREES * DEG);
        } else {
            // The pitch offset is scaled by the glide progress; the glide turn is applied unscaled.
            body.rotateX(fallFlyingScale(p.fallFlyingTicks)
                    * (FALL_FLYING_PITCH_OFFSET - p.xRotDeg) * DEG);
            // Turns at or below the epsilon count as zero.
            if (Math.abs(p.flyingYRot) > FLIGHT_ROT_EPSILON) {
                body.rotateY(p.flyingYRot);
            }
        }
        // joml post-multiplies, so a point goes through these steps in reverse order: translate,
        // model scale, X/Y flip, then the rotations and player scale above.
        body.scale(-1, -1, 1).scale(MODEL_SCALE).translate(0, BODY_OFFSET_Y, WINGS_OFFSET_Z);

        // 2. for each tip: wing pivot, wing rotation, then the tip offset. The right wing mirrors the left.
        float pivotY = p.crouching ? WING_CROUCH_Y : 0f;
        // The right wing mirrors the left. Pivot X, rotZ, rotY and tip X change sign, and rotX is
        // shared.
        Vec3 left = tip(body, p, +WING_PIVOT_X, pivotY, +p.rotZ, +p.rotY, p.rotX, -TIP_X);
        Vec3 right = tip(body, p, -WING_PIVOT_X, pivotY, -p.rotZ, -p.rotY, p.rotX, +TIP_X);
        return new Tips(left, right);
    }

    private static Vec3 tip(Matrix4f body, Pose p, float pivotX, float pivotY,
                            float rz, float ry, float rx, float tipX) {
        // Works on a copy so the left tip does not change the shared body matrix used for the
        // right tip.
        Matrix4f wing = new Matrix4f(body)
                .translate(pivotX, pivotY, 0f)
                .rotateZYX(rz, ry, rx);
        // w = 1 so the matrix translations apply to the point.
        Vector4f tipPos = new Vector4f(tipX, TIP_Y, TIP_Z, 1f);
        wing.transform(tipPos);
        // The matrix chain is relative to the player, so the world position is added last.
        return new Vec3(p.x + tipPos.x, p.y + tipPos.y, p.z + tipPos.z);
    }
}
