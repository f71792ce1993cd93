package dev.loki.lovisual.features.module.modules.visuals.knife.render;

import dev.loki.lovisual.features.module.modules.visuals.knife.model.KnifeModel;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * World-space matrices for every model bone: the baked node hierarchy under a live animator pose.
 * Each frame: local = pivot + posed translation/scale + (rest + animated) rotation, composed under the
 * parent, with the hand bones' meshes suppressed afterwards.
 */
final class KnifeBones {

    /**
     * Multiplier from degrees to radians.
     */
    private static final float DEGREES = (float) Math.PI / 180f;

    /** World matrices ({@code boneCount} long), in the view-local space the viewmodel draws under. */
    Matrix4f[] world = new Matrix4f[0];
    /** Per-bone visibility; the hand bones always report hidden (the player-arm anchors replace them). */
    boolean[] visible = new boolean[0];

    private final Matrix4f local = new Matrix4f();
    private final Quaternionf rotation = new Quaternionf();

    /** Rebuilds {@code world} and {@code visible}. {@code pose} holds 9 floats per bone (rx, ry, rz,
     *  tx, ty, tz, sx, sy, sz) in degrees/pixels/factors; null means the bind pose. Bones flagged in
     *  {@code hidden} are not drawn, and the hand bones never are. */
    void build(KnifeModel model, float[] pose, boolean[] hidden) {
        int count = model.boneCount();
        ensure(count);
        for (int i = 0; i < count; i++) {
            // A null or short hidden array counts the missing bones as visible.
            visible[i] = hidden == null || i >= hidden.length || !hidden[i];

            int at = i * 9;
            // A pose too short for this bone leaves it in bind pose.
            boolean posed = pose != null && at + 9 <= pose.length;
            // Rest is added without conversion, so it is already in radians. Animated X and Y are
            // subtracted and Z is added.
            float rx = model.restX(i) - (posed ? pose[at] * DEGREES : 0f);
            float ry = model.restY(i) - (posed ? pose[at + 1] * DEGREES : 0f);
            float rz = model.restZ(i) + (posed ? pose[at + 2] * DEGREES : 0f);

            local.identity();
            // The animated translation, in pixels /16 with X negated, is applied outside the
            // pivot, so it is not rotated by this bone.
            if (posed) local.translate(-pose[at + 3] / 16f, pose[at + 4] / 16f, pose[at + 5] / 16f);
            float px = model.pivotX(i) / 16f, py = model.pivotY(i) / 16f, pz = model.pivotZ(i) / 16f;
            // Rotation and scale happen around the pivot: move to the pivot, rotate, scale, move
            // back. A pivot of 8 px becomes 0.5 blocks.
            local.translate(px, py, pz);
            // Fixed Z*Y*X rotation order.
            local.rotate(rotation.rotationZ(rz).rotateY(ry).rotateX(rx));
            if (posed) local.scale(pose[at + 6], pose[at + 7], pose[at + 8]);
            local.translate(-px, -py, -pz);

            int parent = model.parentOf(i);
            // The parent's world matrix is already built because parents precede children.
            if (parent < 0) world[i].set(local);
            else world[i].set(world[parent]).mul(local);
        }
        // Runs after the loop so the hands stay hidden even when hidden marks them visible.
        hideHands(model);
    }

    /** The hands render as the player's own arms (anchored at their handles), not as model meshes. */
    private void hideHands(KnifeModel model) {
        int right = model.rightHand(), left = model.leftHand();
        if (right >= 0) visible[right] = false;
        if (left >= 0) visible[left] = false;
    }

    private void ensure(int count) {
        // Only grows and reuses existing matrices, so both arrays may be longer than boneCount.
        // build rewrites just the first count entries.
        if (world.length >= count) return;
        Matrix4f[] grown = new Matrix4f[count];
        System.arraycopy(world, 0, grown, 0, world.length);
        for (int i = world.length; i < count; i++) grown[i] = new Matrix4f();
        world = grown;
        visible = new boolean[count];
    }
}
