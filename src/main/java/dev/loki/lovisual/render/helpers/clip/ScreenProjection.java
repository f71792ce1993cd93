package dev.loki.lovisual.render.helpers.clip;

import com.mojang.blaze3d.platform.Window;
import dev.loki.lovisual.render.engine.core.system.LoVisualWorldMatrices;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector4f;

/**
 * Projects world points into GUI-scaled screen coordinates with the camera and matrices the last
 * level render used.
 */
public final class ScreenProjection {
    private ScreenProjection() {
    }

    /**
     * Returns x and y in GUI-scaled pixels and z as depth in 0..1, or null before the first level
     * render and for points behind the camera. The matrices are this frame's, so the tick delta is
     * already in them.
     */
    public static Vec3 worldToScreen(Vec3 world, float tickDelta) {
        Vec3 camera = LoVisualWorldMatrices.cameraPosition();
        Window window = Minecraft.getInstance().getWindow();
        if (LoVisualWorldMatrices.positionMatrix() == null || LoVisualWorldMatrices.renderProjectionMatrix() == null
                || camera == null || window == null) {
            return null;
        }
        Vector4f clip = new Vector4f((float) (world.x - camera.x), (float) (world.y - camera.y), (float) (world.z - camera.z), 1f);
        LoVisualWorldMatrices.positionMatrix().transform(clip);
        LoVisualWorldMatrices.renderProjectionMatrix().transform(clip);
        if (clip.w <= 0f) return null;
        double x = (clip.x / clip.w * 0.5 + 0.5) * window.getGuiScaledWidth();
        double y = (0.5 - clip.y / clip.w * 0.5) * window.getGuiScaledHeight();
        return new Vec3(x, y, clip.z / clip.w * 0.5 + 0.5);
    }
}
