/*
 * Draws a screen-space sun-shaft post-process pass on the main buffer before the hand renders. The
 * constructor registers the pass with PostProcessManager. Each frame, render(context, ...) builds
 * a view-projection matrix and projects the sun stored in GodRaysSun. It then derives an intensity
 * from elevation, screen-edge distance, rain and the optional sunset boost, and loads the settings
 * into GodRaysUniforms. Finally it draws a full-screen quad that samples source color and main
 * depth into dst. Any throw while drawing sets failed, which holds isActive false until onEnable
 * clears it.
 */
package dev.loki.lovisual.features.module.modules.visuals.godrays;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.core.system.LoVisualWorldMatrices;
import dev.loki.lovisual.render.engine.optimize.OptimizeState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.uniform.impl.godrays.GodRaysUniforms;
import dev.loki.lovisual.render.iris.runtime.IrisRuntime;
import dev.loki.lovisual.util.logging.DebugLog;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@ModuleInfo(
        id = "godrays",
        displayName = "God Rays",
        aliases = {"godrays", "sunshafts"},
        category = ModuleCategory.VISUALS
)
public final class GodRays extends dev.loki.lovisual.features.module.core.Module implements PostProcessPass {

    // The sliders hold percentages that render divides by 100, so the default strength of 110
    // becomes 1.1 in the shader.
    private final NumberValue<Float> strength = num("godRaysStrength", "strength", 110f, 10f, 400f);
    private final NumberValue<Float> reach = num("godRaysReach", "reach", 65f, 20f, 100f);
    // Ignored while lite post-processing is on, when LITE_SAMPLES (12) is sent instead.
    private final NumberValue<Integer> samples = num("godRaysSamples", "samples", 28, 8, 64);
    private final NumberValue<Float> falloff = num("godRaysFalloff", "falloff", 96f, 80f, 100f);
    private final RGBColorValue rayColor = colorNoAlpha("godRaysColor", "color", "#FFE2A8");
    private final BooleanValue sunsetBoost = bool("godRaysSunsetBoost", "sunset_boost", true);

    /** Per-sample weight passed to the rays shader. */
    private static final float SAMPLE_WEIGHT = 1.35f;
    /** At or below this fade the rays are invisible and the pass is skipped. */
    private static final float MIN_FADE = 0.002f;
    /** Sample count used when {@link OptimizeState#isLitePost()} is on. */
    private static final int LITE_SAMPLES = 12;

    // Reused across frames and fully overwritten by set() at the start of each render, so nothing
    // carries over between frames.
    private final Matrix4f viewProjection = new Matrix4f();

    /** Set when this pass throws; the pass then stays off until re-enabled. */
    private boolean failed;

    public GodRays() {
        PostProcessManager.register(this);
    }

    /** A fresh enable retries a pass that failed last time. */
    @Override
    public void onEnable() {
        failed = false;
    }

    @Override
    public boolean isActive() {
        Minecraft mc = Minecraft.getInstance();
        // A non-null level is required because render reads its rain level. The pass also stays
        // off while an Iris shaderpack renderer is active.
        return isEnabled() && !failed && GodRaysSun.isValid()
                && mc.player != null && mc.level != null
                && !IrisRuntime.isShaderpackRendererActive();
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /** Runs on the main buffer before the hand renders. */
    @Override
    public Phase getPhase() {
        return Phase.PRE_HAND;
    }

    /** This pass only renders through the context-aware overload. */
    @Override
    public boolean render(GpuTextureView src, GpuTextureView dst, float tickDelta) {
        return false;
    }

    @Override
    public boolean render(PostProcessContext context, GpuTextureView src, GpuTextureView dst) {
        // Main depth is required because the shader binds it as u_MainDepth.
        if (!isActive() || context == null || src == null || dst == null || context.mainDepth() == null) {
            return false;
        }

        Matrix4f projection = LoVisualWorldMatrices.renderProjectionMatrix();
        // Falls back to RenderState.worldProjection when no render projection is available.
        if (projection == null) {
            projection = RenderState.worldProjection;
        }
        // The conjugate inverts the camera rotation. The sun vector has w = 0, so only rotation
        // and projection apply to it and camera position has no effect.
        viewProjection.set(projection)
                .mul(new Matrix4f().rotation(new Quaternionf(RenderState.cameraRotation).conjugate()));

        // Null when the sun's elevation is at or below 0.03 or it projects behind the camera
        // plane.
        GodRaysSun.Screen sun = GodRaysSun.project(GodRaysSun.angle(), viewProjection);
        if (sun == null) {
            return false;
        }

        // Rain removes up to 85% of the intensity inside fade.
        float rain = Minecraft.getInstance().level.getRainLevel(1.0f);
        float fade = GodRaysSun.fade(sun, rain, sunsetBoost.get());
        // Rays at or below this intensity would be invisible, so no draw is issued.
        if (fade <= MIN_FADE) {
            return false; // not worth launching the pass for nothing
        }

        int sunset = GodRaysSun.sunrise();
        int base = rayColor.getArgb();
        // The sky color's alpha decides how far the tint moves toward the sky color.
        int water = sunset >>> 24;
        // Example: a base red of 255 with sky alpha 0 gives exactly 1.0. With sky alpha 255 and
        // sky red 200, the weight is 0.85, giving 0.15 + 0.784 × 0.85 ≈ 0.817.
        GodRaysUniforms.update(
                sun.u(), sun.v(),
                reach.get() * 0.01f,
                OptimizeState.isLitePost() ? LITE_SAMPLES : samples.get(),
                SAMPLE_WEIGHT,
                strength.get() * 0.01f,
                falloff.get() * 0.01f,
                GodRaysSun.tintChannel((base >> 16) & 0xFF, (sunset >> 16) & 0xFF, water),
                GodRaysSun.tintChannel((base >> 8) & 0xFF, (sunset >> 8) & 0xFF, water),
                GodRaysSun.tintChannel(base & 0xFF, sunset & 0xFF, water),
                fade,
                context.width(), context.height()
        );

        try {
            FullScreenRenderer.ensureInit();
            // The builder issues the draw only at end(), after the target, pipeline, uniform block
            // and both samplers are set.
            FullScreenRenderer.begin("LoVisual GodRays Pass")
                    .attachment(dst)
                    .pipeline(LoVisualRenderPipelines.GOD_RAYS)
                    .uniform("GodRays", GodRaysUniforms.get())
                    .sampler("u_Texture", src, PostProcessManager.getSampler())
                    .sampler("u_MainDepth", context.mainDepth(), PostProcessManager.getSampler())
                    .end();
            return true;
        } catch (Throwable t) {
            failed = true; // pass degrades to OFF instead of re-throwing on every frame
            DebugLog.error("[LoVisual] GodRays pass failed, disabled until re-enabled", t);
            return false;
        }
    }
}
