/*
 * Builds a chicken from BoxMesh cuboids once per instance and submits them through MeshVertices,
 * posed from an AvatarRenderState. The body turns with the body yaw, the legs swing from the walk
 * animation, and the wings flap from the age while moving. The head turns by the look relative to
 * the body. Every part pushes and pops its own pose, so no transform leaks into the next part.
 */
package dev.loki.lovisual.features.module.modules.visuals.models.mesh;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

/** A chicken-shaped player: body, head with beak, legs that walk with the avatar and flapping wings. */
public final class ChickenMesh {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/chicken/temperate_chicken.png");
    /** Pixels; the model stands on y = 0 and faces -z before the body turn. */
    private final float[] body = BoxMesh.box(-3, 5, -4, 6, 6, 8, 0, 9);
    private final float[] head = BoxMesh.box(-2, 0, -3, 4, 6, 3, 0, 0);
    private final float[] beak = BoxMesh.box(-2, 2, -5, 4, 2, 2, 14, 0);
    private final float[] leg = BoxMesh.box(-1.5f, -5, -1.5f, 3, 5, 3, 26, 0);
    private final float[] wing = BoxMesh.box(0, -4, -3, 1, 4, 6, 24, 13);

    /** Legs swing with the walk cycle; wings flap while moving; the head follows the look. */
    public void submit(AvatarRenderState state, PoseStack pose, SubmitNodeCollector collector, int light, int overlay) {
        // The swing is in radians and is zero when standing still. At speed 1 and walk position 0
        // it is 1.4, and the two legs take opposite signs.
        float swing = (float) Math.cos(state.walkAnimationPos * 0.6662f) * 1.4f * state.walkAnimationSpeed;
        // The flap ranges from 0 to 1.2 radians, because sin · 0.6 + 0.6 never goes negative. It
        // drops to 0 below a walk speed of 0.01.
        float flap = state.walkAnimationSpeed > 0.01f ? (float) Math.sin(state.ageInTicks * 0.8f) * 0.6f + 0.6f : 0f;
        pose.pushPose();
        // The body turn wraps every part, including the head, so the head's own rotation below
        // only adds the look relative to the body.
        pose.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180f - state.bodyRot)));
        part(pose, collector, body, 0, 0, 0, 0, 0, light, overlay);
        // Legs pivot at 5 pixels up, the bottom of the body. The leg mesh spans y −5..0, so it
        // hangs from the pivot down to the ground.
        part(pose, collector, leg, -2 / 16f, 5 / 16f, 1 / 16f, swing, 0, light, overlay);
        part(pose, collector, leg, 2 / 16f, 5 / 16f, 1 / 16f, -swing, 0, light, overlay);
        // The wing mesh is one pixel wide from x = 0. An offset of 3 puts it at the body's right
        // edge and −4 at the left edge, and the opposite flap signs mirror the two wings.
        part(pose, collector, wing, 3 / 16f, 11 / 16f, 0, 0, -flap, light, overlay);
        part(pose, collector, wing, -4 / 16f, 11 / 16f, 0, 0, flap, light, overlay);
        pose.pushPose();
        pose.translate(0f, 9 / 16f, -4 / 16f);
        // The head yaw subtracts the look yaw from the body yaw, which cancels the body turn
        // already applied. The pitch is negated.
        pose.mulPose(new Quaternionf().rotationYXZ((float) Math.toRadians(state.bodyRot - state.yRot), (float) Math.toRadians(-state.xRot), 0f));
        MeshVertices.submit(pose, collector, TEXTURE, head, light, overlay);
        MeshVertices.submit(pose, collector, TEXTURE, beak, light, overlay);
        pose.popPose();
        pose.popPose();
    }

    /** The first-person arm is the chicken's wing on that side. */
    public void submitArm(PoseStack pose, SubmitNodeCollector collector, int light, boolean right) {
        pose.pushPose();
        // The left arm reuses the right wing mirrored by a negative x scale.
        pose.scale(right ? 1f : -1f, 1f, 1f);
        MeshVertices.submit(pose, collector, TEXTURE, wing, light, 10 << 16);
        pose.popPose();
    }

    /**
     * The part is translated before it is rotated, so the rotation pivots on the placement point
     * rather than the model origin.
     */
    private static void part(PoseStack pose, SubmitNodeCollector collector, float[] mesh, float x, float y, float z,
                             float xRot, float zRot, int light, int overlay) {
        pose.pushPose();
        pose.translate(x, y, z);
        pose.mulPose(new Quaternionf().rotationXYZ(xRot, 0f, zRot));
        MeshVertices.submit(pose, collector, TEXTURE, mesh, light, overlay);
        pose.popPose();
    }
}
