package dev.loki.lovisual.render.engine.renderer;

import dev.loki.lovisual.render.engine.RenderState;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Culling tests for world geometry against this frame's view.
 */
public final class Renderer3DCulling {
    private Renderer3DCulling() {
    }

    /** True when the box may be seen; before the first world pass (no frustum yet) everything is. */
    public static boolean isInFrustum(AABB box) {
        return RenderState.frustum == null || RenderState.frustum.isVisible(box);
    }

    /**
     * Whether effects around the target are worth drawing: its box is in the frustum and, with
     * lookAtTarget, the camera looks at least minLookDot towards it. Section visibility is the
     * game's occlusion data, which the frame does not expose here, so it never culls.
     */
    public static boolean shouldRender(Entity target, float partialTick, Renderer3DCullOptions options) {
        if (target == null) return false;
        if (options.frustum() && !isInFrustum(target.getBoundingBox())) return false;
        Entity camera = Minecraft.getInstance().getCameraEntity();
        if (!options.lookAtTarget() || camera == null) return true;
        Vec3 toTarget = target.getBoundingBox().getCenter().subtract(camera.getEyePosition());
        if (toTarget.lengthSqr() < 1.0E-6) return true;
        double yaw = Math.toRadians(camera.getYRot());
        double pitch = Math.toRadians(camera.getXRot());
        Vec3 look = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        return look.dot(toTarget.normalize()) >= options.minLookDot();
    }
}
