/*
 * Builds the projection matrix for this mod's world-space 3D rendering. It copies the camera's
 * projection, applies hurt and view bobbing to a caller's PoseStack through BobInvoker callbacks,
 * multiplies that pose in, and then applies the nausea warp. Separate helpers rescale the
 * horizontal projection for the AspectRatio module, classify fog types as translucent, and decide
 * whether the ReimaginedVisual module needs resolved main depth. Two scratch objects are handed
 * out to callers for reuse, so every caller shares and overwrites them.
 */
package dev.loki.lovisual.render.gamerenderer;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.camera.AspectRatio;
import dev.loki.lovisual.features.module.modules.visuals.camera.Freecam;
import dev.loki.lovisual.features.module.modules.visuals.scene.visual.ReimaginedVisual;
import dev.loki.lovisual.features.module.modules.visuals.visibility.NoRender;
import dev.loki.lovisual.mixins.accessors.entity.LocalPlayerAccessor;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.material.FogType;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GameRendererProjectionHelper {
    /**
     * Handed out by inverseBobScratch; there is one instance per helper, so each use overwrites
     * what the previous caller stored.
     */
    private final Matrix4f inverseBobScratch = new Matrix4f();
    private final Quaternionf conjugateScratch = new Quaternionf();

    /**
     * Lets the host run the hurt and view bobbing transforms on a given render state and
     * PoseStack; GameRendererWorldEngine.Host extends it and is passed in here.
     */
    public interface BobInvoker {
        void lovisual$bobHurt(CameraRenderState cameraRenderState, PoseStack poseStack);

        void lovisual$bobView(CameraRenderState cameraRenderState, PoseStack poseStack);
    }

    /**
     * Scales only m00, the x scale of the projection, in place. For example, a multiplier of 0.5
     * halves m00, so each world x unit covers half the screen width. It returns without change if
     * the module is absent or disabled, if the multiplier is exactly 1.0, or if the state or its
     * matrix is null.
     */
    public void applyAspect(CameraRenderState cameraRenderState) {
        AspectRatio aspectRatio = Modules.get(AspectRatio.class);
        if (aspectRatio == null || !aspectRatio.isEnabled()) return;

        float multiplier = aspectRatio.getMultiplier();
        if (multiplier == 1.0 || cameraRenderState == null || cameraRenderState.projectionMatrix == null) return;

        cameraRenderState.projectionMatrix.m00(cameraRenderState.projectionMatrix.m00() * multiplier);
    }

    /**
     * The order matters: projection from baseFov, then bobbing pushed into poseStack, then that
     * pose multiplied in, then nausea last. The bob transforms stay in poseStack afterward, and
     * renderPhase later inverts them into the model-view.
     */
    public Matrix4f buildWorldProjection(
        Camera mainCamera,
        float baseFov,
        PoseStack poseStack,
        float tickDelta,
        float spinningTime,
        float spinningSpeed,
        Minecraft minecraft,
        BobInvoker bobInvoker
    ) {
        CameraRenderState cameraRenderState = new CameraRenderState();
        mainCamera.extractRenderState(cameraRenderState, baseFov);

        // The matrix is copied so that the later mul and nausea calls leave the render state's own
        // matrix untouched.
        Matrix4f projection = new Matrix4f(cameraRenderState.projectionMatrix);
        applyViewEffects(poseStack, tickDelta, mainCamera, minecraft, bobInvoker);
        projection.mul(poseStack.last().pose());
        applyNausea(projection, tickDelta, minecraft, spinningTime, spinningSpeed);
        return projection;
    }

    private void applyViewEffects(
        PoseStack matrixStack,
        float tickDelta,
        Camera mainCamera,
        Minecraft minecraft,
        BobInvoker bobInvoker
    ) {
        NoRender noRender = Modules.get(NoRender.class);
        // The bob callbacks get their own render state, extracted with the camera's current FOV
        // rather than baseFov.
        CameraRenderState cameraRenderState = new CameraRenderState();
        mainCamera.extractRenderState(cameraRenderState, mainCamera.getFov());
        // Hurt shake is skipped only when NoRender exists and reports camera_shake as off; a
        // missing NoRender module keeps the shake.
        if (noRender == null || !noRender.off("camera_shake")) {
            bobInvoker.lovisual$bobHurt(cameraRenderState, matrixStack);
        }

        // An enabled Freecam suppresses view bobbing but not hurt shake.
        boolean noViewBobbing = Modules.get(Freecam.class) != null && Modules.get(Freecam.class).isEnabled();

        // View bob needs all three: the vanilla bobView option on, no Freecam, and view_bob not
        // turned off by NoRender. It runs after hurt shake, so it is applied on top of it in the
        // stack.
        if (minecraft.options.bobView().get() && !noViewBobbing && (noRender == null || !noRender.off("view_bob"))) {
            bobInvoker.lovisual$bobView(cameraRenderState, matrixStack);
        }
    }

    private void applyNausea(Matrix4f matrix, float tickDelta, Minecraft minecraft, float spinningTime, float spinningSpeed) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;

        float screenScale = minecraft.options.screenEffectScale().get().floatValue();
        if (screenScale <= 0.0F) return;

        // The intensity stays 0 when the player does not implement the accessor; the effect blend
        // below can still trigger the warp.
        float nausea = 0.0F;
        if (player instanceof LocalPlayerAccessor accessor) {
            nausea = Mth.lerp(tickDelta, accessor.lovisual$getLastNauseaIntensity(), accessor.lovisual$getNauseaIntensity());
        }

        // Takes the stronger of the interpolated intensity and the NAUSEA effect blend, scaled by
        // the square of the screen effect scale. For example, 0.5 at a screen scale of 0.5 gives
        // 0.5 × 0.25 = 0.125.
        float nauseaEffect = Math.max(nausea, player.getEffectBlendFactor(MobEffects.NAUSEA, tickDelta)) * (screenScale * screenScale);
        if (nauseaEffect <= 0.0F) return;

        // A stronger effect gives a smaller scale, which is then squared. At an effect of 1: 5/6 −
        // 0.04 ≈ 0.793, squared ≈ 0.629, so x is stretched by about 1.59. At 0.125 the stretch is
        // only about 1.016.
        float scale = 5.0F / (nauseaEffect * nauseaEffect + 5.0F) - nauseaEffect * 0.04F;
        scale *= scale;

        // The axis (0, √2/2, √2/2) has unit length. Rotating by the angle, stretching x, and
        // rotating back stretches along a direction that turns over time. The angle is in degrees,
        // from spinningTime plus the partial-tick advance, and is converted to radians.
        Vector3f axis = new Vector3f(0.0F, Mth.SQRT_OF_TWO / 2.0F, Mth.SQRT_OF_TWO / 2.0F);
        float angle = (spinningTime + tickDelta * spinningSpeed) * (float)(Math.PI / 180.0);
        matrix.rotate(angle, axis);
        matrix.scale(1.0F / scale, 1.0F, 1.0F);
        matrix.rotate(-angle, axis);
    }

    /**
     * Only water, lava and powder snow count; every other fog type, and null, gives false.
     */
    public boolean isWorldTranslucent(FogType fluidState) {
        return fluidState == FogType.WATER || fluidState == FogType.LAVA || fluidState == FogType.POWDER_SNOW;
    }

    /**
     * Returns false without the module and true whenever the module asks for a capture. Otherwise
     * it is true only when the 3D MSAA sample count is above 1 and the module is active.
     */
    public boolean needsResolvedMainDepth() {
        ReimaginedVisual reimaginedVisual = Modules.get(ReimaginedVisual.class);
        if (reimaginedVisual == null) return false;
        if (reimaginedVisual.needsResolvedMainDepthCapture()) return true;

        return MainConfig.get().getMsaa3dSamples() > 1 && reimaginedVisual.isActive();
    }

    /**
     * Shared mutable matrix; the caller must fill it before use and must not keep it across calls.
     */
    public Matrix4f inverseBobScratch() {
        return inverseBobScratch;
    }

    /**
     * Receives the camera rotation's conjugate in prepareFrame, so the camera's own quaternion is
     * not changed.
     */
    public Quaternionf conjugateScratch() {
        return conjugateScratch;
    }
}
