package dev.loki.lovisual.mixins.input.spatialgui;

import com.mojang.blaze3d.platform.Window;

import dev.loki.lovisual.features.module.modules.visuals.spatialgui.SpatialGui;
import dev.loki.lovisual.render.spatialgui.SpatialGuiPlane;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Redirects cursor coordinates for the duration of SpatialGui capture so Minecraft's GUI hit
 * testing uses the world-space ray position instead of the real mouse.
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerSpatialGuiMixin {

    @Shadow public abstract double xpos();
    @Shadow public abstract double ypos();

    // Cached hit result shared by getScaledXPos and getScaledYPos; a ray test is reused for 2 ms.
    private final float[] lovisual$hit = new float[2];
    /**
     * Long.MIN_VALUE means no ray test has run yet, so the first call always casts a ray.
     */
    private long lovisual$hitStampNanos = Long.MIN_VALUE;
    private boolean lovisual$hitValid;

    /**
     * Injected at RETURN so vanilla computes its value first; it is replaced only while a hit is
     * valid, and otherwise the real cursor position stands.
     */
    @Inject(method = "getScaledXPos(Lcom/mojang/blaze3d/platform/Window;)D", at = @At("RETURN"), cancellable = true)
    private void lovisual$overrideScaledX(Window win, CallbackInfoReturnable<Double> cir) {
        if (lovisual$resolveHit(win)) cir.setReturnValue((double) lovisual$hit[0]);
    }

    @Inject(method = "getScaledYPos(Lcom/mojang/blaze3d/platform/Window;)D", at = @At("RETURN"), cancellable = true)
    private void lovisual$overrideScaledY(Window win, CallbackInfoReturnable<Double> cir) {
        if (lovisual$resolveHit(win)) cir.setReturnValue((double) lovisual$hit[1]);
    }

    /**
     * Casts a ray from the camera through the cursor onto the SpatialGui plane and stores the
     * resulting GUI coordinates in {@code lovisual$hit}. Results are cached for 2 ms.
     */
    private boolean lovisual$resolveHit(Window win) {
        SpatialGui spatialGui = SpatialGui.getInstance();
        if (spatialGui == null || !spatialGui.isCapturing()) return false;

        SpatialGuiPlane plane = SpatialGuiPlane.current();
        if (plane == null) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gameRenderer == null) return false;

        long now = System.nanoTime();
        // An X query and the Y query that follows within 2 ms (2,000,000 ns) reuse one ray test,
        // so both coordinates come from the same hit.
        if (lovisual$hitStampNanos != Long.MIN_VALUE
                && (now - lovisual$hitStampNanos) < 2_000_000L) {
            return lovisual$hitValid;
        }

        // Stamp before the ray test so failed tests are cached too.
        lovisual$hitStampNanos = now;
        // Cleared before the size check below, so a zero-sized window is cached as a miss.
        lovisual$hitValid = false;

        // Re-derive the world-space ray from the raw cursor position and the main camera state.
        int screenWidth = win.getScreenWidth();
        int screenHeight = win.getScreenHeight();
        // A zero size would divide by zero below, and a negative size would flip the ray.
        if (screenWidth <= 0 || screenHeight <= 0) return false;

        double rawX = xpos();
        double rawY = ypos();
        // With width 800: raw x 0 gives -1, 400 gives 0, 800 gives 1. Y is inverted because screen
        // y grows downward.
        float ndcX =  (float) (2.0 * rawX / screenWidth - 1.0);
        float ndcY = (float) (1.0 - 2.0 * rawY / screenHeight);

        Camera camera = mc.gameRenderer.mainCamera();
        // Uses 70 degrees when options are not yet available.
        double vanillaFov = mc.options != null ? mc.options.fov().get() : 70.0;
        float aspect = screenWidth / (float) screenHeight;
        float tanHalfFov = (float) Math.tan(Math.toRadians(vanillaFov) * 0.5);
        Vector3fc forward = camera.forwardVector();
        Vector3fc left = camera.leftVector();
        Vector3fc up = camera.upVector();
        // Left is scaled by -ndcX because a positive ndcX points right. The offsets are scaled by
        // tan(fov/2), and by aspect horizontally, so an NDC of ±1 lands on the view edge.
        org.joml.Vector3f worldDir = new org.joml.Vector3f(forward)
                .add(new org.joml.Vector3f(left).mul(-ndcX * tanHalfFov * aspect))
                .add(new org.joml.Vector3f(up).mul(ndcY * tanHalfFov))
                .normalize();
        org.joml.Vector3f worldOrigin = new org.joml.Vector3f(
                (float) camera.position().x,
                (float) camera.position().y,
                (float) camera.position().z);

        // rayToGuiCoords writes into lovisual$hit, and its result becomes the cached validity for
        // the next 2 ms.
        lovisual$hitValid = plane.rayToGuiCoords(worldOrigin, worldDir, lovisual$hit);
        return lovisual$hitValid;
    }
}
