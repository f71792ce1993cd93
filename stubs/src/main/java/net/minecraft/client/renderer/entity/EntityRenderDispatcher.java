// Stand-in for the dispatcher that finds an entity's renderer and submits its render state.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public EntityRenderer<?, ?> getRenderer(Entity entity) {
        return null;
    }

    /** The entity's render state for this frame: where it is between the last tick and this one, and its box. */
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        EntityRenderState state = new EntityRenderState();
        net.minecraft.world.phys.Vec3 pos = entity.getPosition(partialTick);
        state.x = pos.x;
        state.y = pos.y;
        state.z = pos.z;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        return state;
    }

    /** Submits the entity's model at x, y, z (camera-relative); the stand-in's model is the entity's box, six opaque quads. */
    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                       PoseStack poseStack, SubmitNodeCollector collector) {
        float r = state.boundingBoxWidth / 2f;
        float h = state.boundingBoxHeight;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        collector.submitCustomGeometry(poseStack, net.minecraft.client.renderer.rendertype.RenderTypes.entitySolid(
                net.minecraft.resources.Identifier.withDefaultNamespace("textures/misc/white.png")), (pose, consumer) -> {
            for (int axis = 0; axis < 3; axis++) {
                for (float side : new float[] {-1f, 1f}) {
                    for (int corner = 0; corner < 4; corner++) {
                        float a = (corner == 1 || corner == 2) ? 1f : -1f;
                        float b = corner >= 2 ? 1f : -1f;
                        float[] p = axis == 0 ? new float[] {side, a, b} : axis == 1 ? new float[] {a, side, b} : new float[] {a, b, side};
                        consumer.addVertex(pose, p[0] * r, (p[1] + 1f) / 2f * h, p[2] * r);
                    }
                }
            }
        });
        poseStack.popPose();
    }

    private final net.minecraft.client.renderer.entity.player.AvatarRenderer<net.minecraft.client.player.AbstractClientPlayer> playerRenderer =
            new net.minecraft.client.renderer.entity.player.AvatarRenderer<>();

    public net.minecraft.client.renderer.entity.player.AvatarRenderer<net.minecraft.client.player.AbstractClientPlayer> getPlayerRenderer(
            net.minecraft.client.player.AbstractClientPlayer player) {
        return playerRenderer;
    }
}
