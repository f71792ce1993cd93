/*
 * Draws a rabbit in place of a player by copying the rotations of the given vanilla PlayerModel's
 * legs, arms and head onto BoxMesh parts. The rabbit therefore moves however that model was last
 * posed, so its pose must already be set up for this avatar when submit is called. Instances hold
 * only the meshes built at construction.
 */
package dev.loki.lovisual.features.module.modules.visuals.models.mesh;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

/** A rabbit posed from the vanilla player model's current limb rotations; one per avatar. */
public final class RabbitModel {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/rabbit/brown.png");
    private final float[] body = BoxMesh.box(-3, 2, -5, 6, 5, 10, 0, 0);
    private final float[] head = BoxMesh.box(-2.5f, 0, -5, 5, 4, 5, 32, 0);
    private final float[] ear = BoxMesh.box(-0.5f, 4, -1, 2, 5, 1, 52, 0);
    private final float[] foot = BoxMesh.box(-1, 0, -3, 2, 2, 5, 26, 24);
    private final float[] paw = BoxMesh.box(-1, 0, -1, 2, 4, 2, 8, 15);

    public void submit(PlayerModel vanilla, AvatarRenderState state, PoseStack pose, SubmitNodeCollector collector,
                       int light, int overlay, int color, int outlineColor) {
        pose.pushPose();
        pose.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180f - state.bodyRot)));
        MeshVertices.submit(pose, collector, TEXTURE, body, light, overlay);
        // The hind feet sit behind the centre at z = +3 pixels and take the leg rotations. The
        // front paws sit at z = −4 and take the arm rotations.
        limb(pose, collector, foot, -2 / 16f, 0, 3 / 16f, vanilla.leftLeg, light, overlay);
        limb(pose, collector, foot, 2 / 16f, 0, 3 / 16f, vanilla.rightLeg, light, overlay);
        limb(pose, collector, paw, -2 / 16f, 0, -4 / 16f, vanilla.leftArm, light, overlay);
        limb(pose, collector, paw, 2 / 16f, 0, -4 / 16f, vanilla.rightArm, light, overlay);
        pose.pushPose();
        pose.translate(0f, 6 / 16f, -5 / 16f);
        // The vanilla head angles are radians and are applied unchanged in Y, X, Z order.
        pose.mulPose(new Quaternionf().rotationYXZ(vanilla.head.yRot, vanilla.head.xRot, vanilla.head.zRot));
        MeshVertices.submit(pose, collector, TEXTURE, head, light, overlay);
        MeshVertices.submit(pose, collector, TEXTURE, ear, light, overlay);
        // The second ear reuses the same mesh shifted two pixels left in head space. The ears
        // therefore span x −2.5..−0.5 and −0.5..1.5, side by side.
        pose.translate(-2 / 16f, 0f, 0f);
        MeshVertices.submit(pose, collector, TEXTURE, ear, light, overlay);
        pose.popPose();
        pose.popPose();
    }

    /**
     * Translating to the pivot first makes the copied XYZ rotation swing the mesh around that
     * point.
     */
    private static void limb(PoseStack pose, SubmitNodeCollector collector, float[] mesh, float x, float y, float z,
                             ModelPart part, int light, int overlay) {
        pose.pushPose();
        pose.translate(x, y, z);
        pose.mulPose(new Quaternionf().rotationXYZ(part.xRot, part.yRot, part.zRot));
        MeshVertices.submit(pose, collector, TEXTURE, mesh, light, overlay);
        pose.popPose();
    }
}
