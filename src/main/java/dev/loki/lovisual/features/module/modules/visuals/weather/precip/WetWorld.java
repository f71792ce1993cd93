/*
 * A module that registers itself as a post-process pass and redraws the frame with wet, reflective
 * surfaces, using the same WET_SURFACE pipeline and uniform block as the rain helper. Its settings
 * choose a quality preset, reflection strength, darkening, ripples, and whether to draw only while
 * rain falls. The context overload of render advances its own clamped clock, collects the camera
 * matrices and the depth texture, and scales reflections by the level's rain gradient. It then
 * uploads the uniforms and draws src into dst. A draw failure clears depthSupported, which keeps
 * isActive false until onEnable runs again.
 */
package dev.loki.lovisual.features.module.modules.visuals.weather.precip;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.core.system.LoVisualWorldMatrices;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.uniform.impl.world.liquid.WetSurfaceUniforms;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

@ModuleInfo(
        id = "wet_world",
        displayName = "Wet World",
        category = ModuleCategory.VISUALS,
        description = "Мокрые поверхности мира с отражениями по факту дождя на сервере"
)
public final class WetWorld extends Module implements PostProcessPass {

    /**
     * The quality preset; id() supplies the string that identifies each constant for the enum
     * setting.
     */
    public enum Quality implements EnumValue.IdProvider {
        LOW("low"),
        MEDIUM("medium"),
        HIGH("high"),
        ULTRA("ultra");

        private final String id;

        Quality(String id) {
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }
    }

    /**
     * These matrices belong to the module and are overwritten each frame before they are passed to
     * WetSurfaceUniforms.
     */
    private final Matrix4f projection = new Matrix4f();
    private final Matrix4f invView = new Matrix4f();

    /**
     * This flag is cleared when the full-screen draw throws, and onEnable sets it back to true, so
     * toggling the module retries the pass.
     */
    private boolean depthSupported = true;

    /**
     * clock holds the shader's effect time in seconds; a lastFrameNanos of 0 means no frame has
     * been timed yet.
     */
    private float clock;
    private long lastFrameNanos;

    private final EnumValue<Quality> quality;
    private final NumberValue<Float> reflectionStrength;
    private final NumberValue<Float> darkening;
    private final BooleanValue ripples;
    private final NumberValue<Float> rippleSpeed;
    private final BooleanValue rainOnly;

    public WetWorld() {
        // Registration happens before the settings exist, and isActive decides on each frame
        // whether the pass draws.
        PostProcessManager.register(this);

        quality = enumMode("quality", Quality.HIGH, Quality.values());
        reflectionStrength = num("reflection_strength", 0.75f, 0.1f, 1.5f);
        darkening = num("darkening", 0.30f, 0.0f, 0.8f);
        ripples = bool("ripples", true);
        // Visibility of the ripple speed setting is tied to the ripples toggle through
        // ripples::get.
        rippleSpeed = visibleWhen(num("ripple_speed", 1.0f, 0.1f, 3.0f), ripples::get);
        rainOnly = bool("rain_only", true);
    }

    @Override
    public void onEnable() {
        depthSupported = true;
        // Zeroing lastFrameNanos makes the first frame after enabling add no time, so the gap
        // while the module was disabled cannot jump the clock.
        lastFrameNanos = 0L;
    }

    /**
     * The march steps, refinement steps and max distance all rise together with quality; for
     * example, HIGH gives 44 steps, 5 refinements and a distance of 48.
     */
    private int reflectionSteps() {
        return switch (quality.get()) {
            case LOW -> 16;
            case MEDIUM -> 28;
            case HIGH -> 44;
            case ULTRA -> 64;
        };
    }

    private int binarySteps() {
        return switch (quality.get()) {
            case LOW -> 2;
            case MEDIUM -> 3;
            case HIGH -> 5;
            case ULTRA -> 7;
        };
    }

    private float maxDistance() {
        return switch (quality.get()) {
            case LOW -> 24.0f;
            case MEDIUM -> 32.0f;
            case HIGH -> 48.0f;
            case ULTRA -> 64.0f;
        };
    }

    private float rainGradient(Minecraft mc) {
        // Uses a partial tick of 1.0 for the rain fade level. If that call throws, it falls back
        // to 1 or 0 from isRaining.
        try {
            return mc.level.getRainLevel(1.0f);
        } catch (Throwable ignored) {
            return mc.level.isRaining() ? 1.0f : 0.0f;
        }
    }

    @Override
    public boolean isActive() {
        Minecraft mc = Minecraft.getInstance();
        // When rainOnly is set, the pass stays off until the rain gradient exceeds 0.01, so the
        // last of a rain fade is not drawn.
        return isEnabled() && depthSupported && mc.player != null && mc.level != null &&
                (!rainOnly.get() || rainGradient(mc) > 0.01f);
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public Phase getPhase() {
        return Phase.PRE_HAND;
    }

    @Override
    public boolean render(GpuTextureView src, GpuTextureView dst, float tickDelta) {
        // Always reports that nothing was drawn; drawing happens only in the overload that
        // receives the PostProcessContext.
        return false;
    }

    @Override
    public boolean render(PostProcessContext context, GpuTextureView src, GpuTextureView dst) {
        if (!isActive() || context == null || src == null || dst == null) {
            return false;
        }

        Minecraft mc = Minecraft.getInstance();

        long now = System.nanoTime();
        if (lastFrameNanos == 0L) {
            lastFrameNanos = now;
        }
        // The frame delta in seconds is clamped to 0 to 0.05. A 2-second stall therefore advances
        // the clock by only 0.05, and a negative delta adds nothing.
        clock += (float) Mth.clamp((now - lastFrameNanos) / 1_000_000_000.0, 0.0, 0.05);
        lastFrameNanos = now;

        GpuTextureView depth = context.mainDepth();
        boolean hasDepth = depth != null;
        // Without a depth texture, the colour texture fills the depth sampler and hasDepth tells
        // the shader so.
        if (!hasDepth) {
            depth = src;
        }

        Matrix4f proj = LoVisualWorldMatrices.renderProjectionMatrix();
        if (proj == null) {
            proj = RenderState.worldProjection;
        }
        projection.set(proj);
        invView.set(new Matrix4f().rotation(RenderState.cameraRotation));

        float rain = rainGradient(mc);
        // Example: a strength of 0.75 with a rain gradient of 0.4 gives 0.3; with rainOnly off,
        // the full 0.75 is used regardless of rain.
        float effectiveStrength = reflectionStrength.get() * (rainOnly.get() ? Mth.clamp(rain, 0.0f, 1.0f) : 1.0f);

        // Wetness and puddle coverage are fixed at 1.0 and 0.95. The rain amount maps a gradient
        // of 0 to 1 onto 0.6 to 1.0, so a gradient of 0.5 gives 0.8.
        WetSurfaceUniforms.update(
                projection,
                invView,
                (float) RenderState.cameraPos.x,
                (float) RenderState.cameraPos.y,
                (float) RenderState.cameraPos.z,
                context.width() > 0 ? 1.0f / context.width() : 0.0f,
                context.height() > 0 ? 1.0f / context.height() : 0.0f,
                clock,
                hasDepth,
                1.0f,
                0.95f,
                effectiveStrength,
                ripples.get() ? 1.0f : 0.0f,
                maxDistance(),
                reflectionSteps(),
                Mth.clamp(0.6f + rain * 0.4f, 0.6f, 1.0f),
                ripples.get(),
                binarySteps(),
                darkening.get()
        );

        try {
            FullScreenRenderer.ensureInit();
            FullScreenRenderer.begin("LoVisual WetWorld Pass")
                    .attachment(dst)
                    .pipeline(LoVisualRenderPipelines.WET_SURFACE)
                    .uniform("WetSurface", WetSurfaceUniforms.get())
                    .sampler("u_Texture", src, PostProcessManager.getSampler())
                    .sampler("u_MainDepth", depth, PostProcessManager.getSampler())
                    .end();
            return true;
        } catch (Throwable t) {
            // A failed draw turns the pass off through isActive, so later frames do not retry
            // until the module is re-enabled.
            depthSupported = false;
            return false;
        }
    }
}
