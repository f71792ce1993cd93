/*
 * A depth-of-field post-process pass for the pre-hand phase. It only runs while the module and its
 * "depth_of_field" effect are on, a player and level exist, the Iris shaderpack renderer is off,
 * no earlier draw has failed and a depth source other than OFF is chosen. render picks depth
 * textures for the chosen source, fills the DepthOfField uniform block from the settings and the
 * current projection, and draws one full-screen pass from src into dst. The needs...Capture
 * queries each report whether the pass is active with one particular source selected. A failed
 * draw turns the pass off until resetSamplerSupport is called.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.core.system.LoVisualWorldMatrices;
import dev.loki.lovisual.render.engine.depth.WorldSceneDepth;
import dev.loki.lovisual.render.engine.optimize.OptimizeState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.postprocess.blur.DepthOfFieldDepthSource;
import dev.loki.lovisual.render.engine.postprocess.blur.DepthOfFieldQuality;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.uniform.impl.post.DepthOfFieldUniforms;
import dev.loki.lovisual.render.iris.runtime.IrisRuntime;
import dev.loki.lovisual.render.iris.scene.IrisSceneDepth;
import dev.loki.lovisual.util.logging.DebugLog;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

final class ReimaginedDepthOfFieldHelper implements PostProcessPass {
    private final EnumValue<DepthOfFieldDepthSource> depthSource;
    private final NumberValue<Float> farStart;
    private final NumberValue<Float> farTransition;
    private final NumberValue<Float> strength;
    private final NumberValue<Float> maxRadius;
    private final EnumValue<DepthOfFieldQuality> quality;
    private final BooleanValue debugCoc;

    /**
     * Reused on every render: buildProjection copies the current world projection into it, so no
     * matrix is allocated per frame.
     */
    private final Matrix4f projection = new Matrix4f();
    /**
     * Starts true and is cleared only by the catch in render; while false, isActive returns false,
     * so the pass and all three capture queries stay off until resetSamplerSupport sets it back.
     */
    private boolean depthSamplerSupported = true;

    ReimaginedDepthOfFieldHelper(EnumValue<DepthOfFieldDepthSource> depthSource,
                                 NumberValue<Float> farStart,
                                 NumberValue<Float> farTransition,
                                 NumberValue<Float> strength,
                                 NumberValue<Float> maxRadius,
                                 EnumValue<DepthOfFieldQuality> quality,
                                 BooleanValue debugCoc) {
        this.depthSource = depthSource;
        this.farStart = farStart;
        this.farTransition = farTransition;
        this.strength = strength;
        this.maxRadius = maxRadius;
        this.quality = quality;
        this.debugCoc = debugCoc;
    }

    @Override
    public boolean isActive() {
        Minecraft mc = Minecraft.getInstance();
        ReimaginedVisual module = Modules.get(ReimaginedVisual.class);
        boolean moduleActive = module != null && module.isEnabled() && module.isEffectSelected("depth_of_field");
        return moduleActive
                && mc != null 
                && mc.player != null
                && mc.level != null
                && !IrisRuntime.isShaderpackRendererActive()
                && depthSamplerSupported
                && depthSource.get() != DepthOfFieldDepthSource.OFF;
    }

    /**
     * The source setting holds one value, so at most one of these three capture queries is true at
     * a time, and all are false while the pass is inactive.
     */
    boolean needsWorldSceneDepthCapture() {
        return isActive() && depthSource.get() == DepthOfFieldDepthSource.WORLD_SCENE;
    }

    boolean needsPreTranslucentDepthCapture() {
        return isActive() && depthSource.get() == DepthOfFieldDepthSource.PRE_TRANSLUCENT;
    }

    boolean needsResolvedMainDepthCapture() {
        return isActive() && depthSource.get() == DepthOfFieldDepthSource.MAIN;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public Phase getPhase() {
        return Phase.PRE_HAND;
    }

    @Override
    public boolean render(GpuTextureView src, GpuTextureView dst, float tickDelta) {
        return false;
    }

    @Override
    public boolean render(PostProcessContext context, GpuTextureView src, GpuTextureView dst) {
        // Returning false without drawing leaves dst untouched.
        if (!isActive() || context == null || src == null || dst == null) {
            return false;
        }
        ReimaginedDepthBindings depth = resolveDepthBindings(context);
        // With no depth at all, the pass only continues in circle-of-confusion debug mode, and
        // then with every slot empty.
        if (!depth.hasAnyDepth()) {
            if (!debugCoc.get()) return false;
            depth = new ReimaginedDepthBindings(null, null, null, null, null, null);
        }

        buildProjection();
        // Lite post mode overrides the chosen quality with the LOW tap count, whatever the setting
        // is.
        int taps = quality.get().taps();
        if (OptimizeState.isLitePost()) {
            taps = DepthOfFieldQuality.LOW.taps();
        }
        // Each has... flag mirrors whether the matching slot in the bindings holds a view, so the
        // uniform data matches the samplers bound below.
        DepthOfFieldUniforms.update(
                projection, context.width(), context.height(),
                0.0f, 0.0f,
                farStart.get(), farTransition.get(), strength.get(), maxRadius.get(),
                taps, 0.85f,
                debugCoc.get(),
                depth.hasMain(), depth.hasTranslucent(), depth.hasItemEntity(),
                depth.hasParticles(), depth.hasWeather(), depth.hasClouds()
        );

        try {
            // Initialisation has to happen before begin builds the pass.
            FullScreenRenderer.ensureInit();
            // Every depth sampler name is bound on each draw; each slot goes through its ...Or
            // call with src as the alternative.
            FullScreenRenderer.begin("LoVisual DepthOfField Pass")
                    .attachment(dst)
                    .pipeline(LoVisualRenderPipelines.DEPTH_OF_FIELD)
                    .uniform("DepthOfField", DepthOfFieldUniforms.get())
                    .sampler("u_Texture", src, PostProcessManager.getSampler())
                    .sampler("u_MainDepth", depth.mainOr(src), PostProcessManager.getSampler())
                    .sampler("u_TranslucentDepth", depth.translucentOr(src), PostProcessManager.getSampler())
                    .sampler("u_ItemEntityDepth", depth.itemEntityOr(src), PostProcessManager.getSampler())
                    .sampler("u_ParticlesDepth", depth.particlesOr(src), PostProcessManager.getSampler())
                    .sampler("u_WeatherDepth", depth.weatherOr(src), PostProcessManager.getSampler())
                    .sampler("u_CloudsDepth", depth.cloudsOr(src), PostProcessManager.getSampler())
                    .end();
            return true;
        } catch (Throwable t) {
            // Any Throwable, errors included, lands here, so one failed draw turns depth of field
            // off for the rest of the session unless resetSamplerSupport is called.
            depthSamplerSupported = false;
            DebugLog.warn("[LoVisual] DepthOfField depth sampler path failed; disabling DoF depth sampling for this session: " + t);
            return false;
        }
    }

    private void buildProjection() {
        // The render projection is preferred, and RenderState.worldProjection is used when it is
        // null; set copies the values into the reused field.
        Matrix4f proj = LoVisualWorldMatrices.renderProjectionMatrix();
        if (proj == null) proj = RenderState.worldProjection;
        projection.set(proj);
    }

    /**
     * Clears a failure recorded in render so isActive can report true again.
     */
    void resetSamplerSupport() {
        depthSamplerSupported = true;
    }

    /**
     * MAIN and PRE_TRANSLUCENT fill only the first slot, with the context's depth views;
     * WORLD_SCENE uses the captured scene depth; any other source gets an all-empty set.
     */
    private ReimaginedDepthBindings resolveDepthBindings(PostProcessContext context) {
        DepthOfFieldDepthSource s = depthSource.get();
        if (s == DepthOfFieldDepthSource.WORLD_SCENE) return resolveWorldSceneDepth();
        if (s == DepthOfFieldDepthSource.MAIN) return new ReimaginedDepthBindings(context.mainDepth(), null, null, null, null, null);
        if (s == DepthOfFieldDepthSource.PRE_TRANSLUCENT) return new ReimaginedDepthBindings(context.preTranslucentDepth(), null, null, null, null, null);
        return new ReimaginedDepthBindings(null, null, null, null, null, null);
    }

    /**
     * Iris scene depth wins when valid; its pre-hand view fills the third slot, and the last three
     * slots stay empty. The built-in capture is used only when it also has main depth, and the
     * clouds slot is never filled here.
     */
    private ReimaginedDepthBindings resolveWorldSceneDepth() {
        if (IrisSceneDepth.isValid()) {
            return new ReimaginedDepthBindings(
                    IrisSceneDepth.mainDepthView(),
                    IrisSceneDepth.preTranslucentDepthView(),
                    IrisSceneDepth.preHandDepthView(),
                    null, null, null);
        }

        if (WorldSceneDepth.isValid() && WorldSceneDepth.hasMain()) {
            return new ReimaginedDepthBindings(
                    WorldSceneDepth.mainDepthView(),
                    WorldSceneDepth.translucentDepthView(),
                    WorldSceneDepth.itemEntityDepthView(),
                    WorldSceneDepth.particlesDepthView(),
                    WorldSceneDepth.weatherDepthView(),
                    null);
        }
        return new ReimaginedDepthBindings(null, null, null, null, null, null);
    }
}
