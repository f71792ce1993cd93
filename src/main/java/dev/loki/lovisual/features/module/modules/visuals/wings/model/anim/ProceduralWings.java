package dev.loki.lovisual.features.module.modules.visuals.wings.model.anim;

import dev.loki.lovisual.util.bedrock.geo.GeoParser;

/**
 * Hand-tuned procedural motion for wing packs: {@link #ANGEL}, {@link #DEMON} and {@link #DRAGON}.
 * <p>
 * Each animator first restores the GEO bind pose, then writes every bone's rotation as a delta in degrees over its
 * {@code bone.baseRot} (X and Y negated, Z as given, converted to radians) and, where given, the bone's offset
 * (X negated). Bones missing from a model are skipped.
 */
public final class ProceduralWings {
    private static final float ROOT_SCALE = 0.6f;
    private static final float DEGREES_PER_SECOND = 200f;

    private ProceduralWings() {
    }

    /** Angel-wing idle: the wings flap and sway around their rest angles while the inner bones twitch out of phase. */
    public static final WingAnimator ANGEL = (model, ageSeconds, flightAmount) -> {
        model.resetPose();
        // Time is a phase in degrees at 200°/s, so a cos(time) term repeats every 1.8 s.
        final float time = ageSeconds * 200f;
        scaleRoots(model, 0.6f);
        // The 10° phase shift keeps the main flap slightly ahead of the plain cos(time) terms used
        // by the inner bones.
        float flapG10 = cos(10 + time), flapS10 = sin(10 + time);
        float fold8 = -36.3088f, lift7 = 18.01613f, lift6 = -18.01609f, heave7 = 1.18197f, folded0 = 0.2052f;
        pose(model, "Left_Wing", -18.2468f + flapG10 * 10, fold8 + flapS10 * 15, lift7, -0.0288f, 0.20524f, heave7);
        // The right wing negates the left wing's Y term so that both wings swing symmetrically.
        pose(model, "Right_Wing", -18.2468f + flapG10 * 10, -fold8 - flapS10 * 15, lift6, -0.0288f, folded0, heave7);
        pose(model, "bone6", 1.1552f - flapG10 * 10, -0.543f - cos(time) * 25, 3.16854f, -0.90088f, 0.04987f, -0.43119f);
        pose(model, "bone4", 1.1552f - flapG10 * 10, 0.543f + cos(time) * 25, -3.1685f, 0.9009f, 0.04987f, -0.43119f); // mirrored
        pose(model, "bone7", flapG10 * 5, -flapS10 * 15, -flapS10 * 15);
        pose(model, "bone5", flapG10 * 5, flapS10 * 15, flapS10 * 15);
        pose(model, "bone3", -0.0082f + cos(time) * 10, 12.49978f, -7.57475f, -0.87628f, 1.75491f, 0.39042f);
        pose(model, "bone8", -0.0082f + cos(time) * 10, -12.4998f, 7.5748f, 0.8763f, 1.75491f, 0.39042f); // mirrored
        pose(model, "bone2", 6.4724f - cos(60 + time) * 5, 5.1344f + sin(60 + time) * 5, -12.5338f);
        pose(model, "bone9", 6.4724f - cos(60 + time) * 5, -5.1344f - sin(60 + time) * 5, 12.5338f); // mirrored
        pose(model, "bone10", 6.4876f + cos(200 + time) * 5, -0.97f + sin(300 + time) * 5, -6.9044f - sin(220 + time) * 7, -0.89933f, -0.02767f, -0.01524f);
        pose(model, "bone11", 6.4876f + cos(200 + time) * 5, 0.97f - sin(300 + time) * 5, 6.9044f + sin(220 + time) * 7, 0.8993f, -0.0277f, -0.0152f); // mirrored
    };

    /**
     * Demon wings: both wings swing open and closed on a cosine, and their inner bones fan in the opposite
     * direction on each side.
     */
    public static final WingAnimator DEMON = (model, ageSeconds, flightAmount) -> {
        model.resetPose();
        final float time = ageSeconds * 200f;
        scaleRoots(model, 0.6f);
        pose(model, "Wing3", cos(time) * 15 + 10, 45f - cos(time) * 15, 0f);
        pose(model, "Wing2", cos(time) * 15 + 10, -45f + cos(time) * 15, 0f);
        pose(model, "bone8", 0f, -cos(50 - time) * 20, 0f);
        pose(model, "bone2", 0f, cos(50 - time) * 20, 0f);
        pose(model, "bone9", 0f, -cos(80 - time) * 25, 0f);
        pose(model, "bone3", 0f, cos(80 - time) * 25, 0f);
    };

    /**
     * Dragon wings: the flight amount (clamped to {@code [0, 1]}) blends between a slow grounded flap and a faster,
     * wider flight flap, including root scale, wing roll and width stretch.
     */
    public static final WingAnimator DRAGON = (model, ageSeconds, flightAmount) -> {
        model.resetPose();
        // The clamp keeps mix() interpolating; values outside [0, 1] would extrapolate past both
        // poses.
        float glide = Math.max(0f, Math.min(flightAmount, 1f));
        // Flight runs at twice the grounded rate: 300°/s gives a 1.2 s cycle, and 600°/s gives 0.6
        // s.
        final float slow = ageSeconds * 300f;
        final float fast = ageSeconds * 600f;
        // Roots grow from 0.9 when grounded to 1.0 in flight; at glide 0.5 the scale is 0.95.
        scaleRoots(model, mix(glide, 0.9f, 1f));
        float yGround = mix(glide, -30 + cos(slow) * 20, -27.5839f + cos(fast) * 20);
        float yFlight = mix(glide, 30 - cos(slow) * 20, 27.5839f - cos(fast) * 20);
        float pitch = mix(glide, cos(-60 + slow) * 10, 7.8279f + cos(-60 + fast) * 10);
        float roll = mix(glide, 0f, -12.46225f);
        pose(model, "left_wing", pitch, yGround, roll);
        // Roll is negated on the right so the wings bank symmetrically; when grounded the roll is
        // 0 on both sides.
        pose(model, "right_wing", pitch, yFlight, -roll);
        float angleA = mix(glide, cos(90 + slow), cos(90 + fast)) * 20;
        pose(model, "left_tip", 0f, -angleA, 0f);
        pose(model, "right_tip", 0f, angleA, 0f);
        // The stretch oscillates between 1.0 and 1.4 in both modes; only its speed changes with
        // glide.
        float stretch = mix(glide, 1.2f + cos(90 + slow) * 0.2f, 1.2f + cos(90 + fast) * 0.2f);
        stretch(model, "left_wing", stretch);
        stretch(model, "right_wing", stretch);
    };

    private static void pose(GeoParser.Model model, String name, float rx, float ry, float rz) {
        var bone = model.bones().get(name);
        if (bone == null) return;
        // X and Y are negated exactly as in BedrockClip, so procedural and clip-driven wings share
        // one axis convention.
        bone.rot[0] = bone.baseRot[0] + (float) Math.toRadians(-rx);
        bone.rot[1] = bone.baseRot[1] + (float) Math.toRadians(-ry);
        bone.rot[2] = bone.baseRot[2] + (float) Math.toRadians(rz);
    }

    private static void pose(GeoParser.Model model, String name, float rx, float ry, float rz, float ox, float oy, float oz) {
        // This sets the rotation first; a missing bone makes both this call and the offset step
        // return without writing anything.
        pose(model, name, rx, ry, rz);
        var bone = model.bones().get(name);
        if (bone == null) return;
        // The offset replaces the reset value rather than adding to it, and X is mirrored like the
        // rotation.
        bone.offset[0] = -ox;
        bone.offset[1] = oy;
        bone.offset[2] = oz;
    }

    private static void stretch(GeoParser.Model model, String name, float xScale) {
        var bone = model.bones().get(name);
        if (bone == null) return;
        bone.scale[0] = xScale;
        // Z is fixed at 1.1 whatever the flight amount, and Y keeps its reset value.
        bone.scale[2] = 1.1f;
    }

    private static void scaleRoots(GeoParser.Model model, float xz) {
        for (var root : model.roots()) {
            // All three axes, Y included, get the same value, so the roots scale uniformly.
            root.scale[0] = xz;
            root.scale[1] = xz;
            root.scale[2] = xz;
        }
    }

    /**
     * Linear blend: alpha 0 gives ground, alpha 1 gives flight, and mix(0.5, 0.9, 1) is 0.95.
     */
    private static float mix(float alpha, float ground, float flight) { return ground + (flight - ground) * alpha; }

    /** Cosine of an angle given in degrees. */
    static float cos(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    /** Sine of an angle given in degrees. */
    static float sin(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }
}
