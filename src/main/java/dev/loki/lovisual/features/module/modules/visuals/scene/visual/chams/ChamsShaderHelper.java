/*
 * Draws chams over the player's hands as fullscreen shader passes that read the scene texture and
 * a hand mask and write into a destination texture. renderHands is the entry point: it checks the
 * mask's ready flag, then either runs one pass picked by the module's mode string, or, in dual
 * mode, renders two chams passes into private offscreen targets and blends them into the
 * destination. Each pass first fills a uniform block from the Chams settings and the current time,
 * then issues one fullscreen draw that binds that block, the source and the mask. The ready flag
 * is cleared after rendering, so later calls return false until it is set again. The two offscreen
 * targets are created on first use and follow the window size.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual.chams;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.features.module.modules.visuals.scene.visual.Chams;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.uniform.impl.hand.HandBlendUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.hand.HandChamsUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.hand.HandGlassUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.hand.HandMetallicUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.hand.effects.HandNoiseUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.hand.effects.HandSmokeUniforms;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

import org.joml.Vector4f;

/**
 * One instance serves one Chams module and owns the two offscreen targets used by dual mode,
 * together with the size they were last given.
 */
public final class ChamsShaderHelper {

    /**
     * Fixed parameters for the noise pass, which reads these from constants where the smoke pass
     * reads the matching values from settings.
     */
    private static final float NOISE_OCTAVES = 3.0f;
    private static final float NOISE_SCALE = 3.4f;
    private static final float NOISE_SPEED = 0.85f;
    private static final float NOISE_CONTRAST = 1.15f;
    private static final float NOISE_BREATHE = 0.55f;
    private static final float NOISE_DENSITY = 1.0f;

    private final Chams chams;

    /**
     * Both stay null until the first dual render with a nonzero window size; dualA receives
     * shader1's output and dualB receives shader2's.
     */
    private TextureTarget dualA, dualB;
    /**
     * -1 marks "never sized", so the first comparison with a real window size cannot match by
     * accident.
     */
    private int bufferW = -1, bufferH = -1;

    public ChamsShaderHelper(Chams chams) {
        this.chams = chams;
    }

    /**
     * Creates both targets at window size on the first call and resizes both whenever the window
     * size differs from the recorded one; if the size is unchanged it does nothing.
     */
    private void ensureDualBuffers() {
        final Minecraft mc = Minecraft.getInstance();
        int w = mc.getWindow().getWidth();
        int h = mc.getWindow().getHeight();
        // A zero or negative size, as when the window is minimized, skips all work; on a first
        // call the targets stay null and renderDualShader's null check then skips the dual pass.
        if (w <= 0 || h <= 0) return;

        if (dualA == null) {
            dualA = new TextureTarget("lovisual-hand-dual-a", w, h, true, GpuFormat.RGBA8_UNORM);
            dualB = new TextureTarget("lovisual-hand-dual-b", w, h, true, GpuFormat.RGBA8_UNORM);
        } else if (w != bufferW || h != bufferH) {
            dualA.resize(w, h);
            dualB.resize(w, h);
        }
        // The size is recorded after creation as well as after a resize, so the next call only
        // resizes on a real change.
        bufferW = w;
        bufferH = h;
    }

    /**
     * Fills the colour texture with transparent black, so pixels from an earlier frame do not
     * reach the blend wherever the new pass leaves them untouched; a null target or texture is
     * ignored.
     */
    private static void clearTexture(final TextureTarget target) {
        if (target == null || target.getColorTexture() == null) return;
        final CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        encoder.clearColorTexture(target.getColorTexture(), new Vector4f(0F, 0F, 0F, 0F));
    }

    /**
     * Seconds from Util.getMillis as a float; because it is a float, fractional precision shrinks
     * as the value grows.
     */
    private float getRawTime() {
        return (float)(Util.getMillis() / 1000.0);
    }

    /**
     * Returns false only when the mask is not ready or has no view; otherwise it returns true and
     * consumes the ready flag, even if the dual path exits early without drawing.
     */
    public boolean renderHands(final ChamsMaskHelper mask,
                               final GpuTextureView src,
                               final GpuTextureView dst,
                               final float tickDelta) {
        if (!mask.isMaskReady()) return false;

        final GpuTextureView maskView = mask.getMaskView();
        // A mask flagged ready but lacking a view is unusable, so the flag is reset here to stop
        // later calls from retrying it.
        if (maskView == null) {
            mask.setMaskReady(false);
            return false;
        }

        final float rawTime = getRawTime();

        // Dual mode takes precedence, and the single mode setting is then ignored.
        if (chams.dualShader.get()) {
            renderDualShader(mask, src, dst, maskView, rawTime);
        } else {
            // Modes are matched by exact string; every other string goes to renderChamsEffect,
            // which maps unknown names to the Balatro pipeline, so "Snow" reaches HAND_CHAMS_SNOW
            // and a misspelt name quietly renders Balatro.
            String mode = chams.mode.get();
            if ("Glass".equals(mode)) {
                renderGlass(mask, src, dst, maskView, rawTime);
            } else if ("Metallic".equals(mode)) {
                renderMetallic(mask, src, dst, maskView, rawTime);
            } else if ("Smoke".equals(mode)) {
                renderSmoke(mask, src, dst, maskView, rawTime);
            } else if ("Noise".equals(mode)) {
                renderNoise(mask, src, dst, maskView, rawTime);
            } else {
                renderChamsEffect(mask, src, dst, maskView, mode, rawTime);
            }
        }

        mask.setMaskReady(false);
        return true;
    }

    /**
     * Derives every glass parameter from the fill colour's alpha channel and its RGB tint, so one
     * alpha setting drives edge width, refraction, haze, frost and chromatic offset together.
     */
    private void renderGlass(final ChamsMaskHelper mask,
                             final GpuTextureView src,
                             final GpuTextureView dst,
                             final GpuTextureView maskView,
                             final float rawTime) {
        final Minecraft mc = Minecraft.getInstance();
        final int fillArgb = chams.fillColor.getArgb();
        float fillR = ChamsColorHelper.channel(fillArgb, 16);
        float fillG = ChamsColorHelper.channel(fillArgb, 8);
        float fillB = ChamsColorHelper.channel(fillArgb, 0);
        float fillA = ChamsColorHelper.channel(fillArgb, 24);
        int w = mc.getWindow().getWidth();
        int h = mc.getWindow().getHeight();
        // With hideHand on, the glass is drawn at full alpha whatever the fill alpha is.
        float glassAlpha = chams.hideHand.get() ? 1.0F : ChamsColorHelper.clamp01(fillA);
        // Strength is four times the alpha, floored at zero; for example, alpha 0.5 gives strength
        // 2 and level 2, so edgeWidth = 12 + 2 * 2.25 = 16.5 and refractionPx = 5.5 + 2 * 2.35 =
        // 10.2.
        float glassStrength = Math.max(0, fillA * 4.0f);
        // Most terms use this level, capped at 4, while haze and bodyFrost cap strength at 3
        // instead, so those two stop growing sooner.
        float glassLevel = Math.min(glassStrength, 4.0f);
        float edgeWidth = 12.0f + glassLevel * 2.25f;
        float refractionPx = 5.5f + glassLevel * 2.35f;
        float hazeStrength = 0.72f + Math.min(glassStrength, 3.0f) * 0.085f;
        float frostBlurPx = 5.0f + glassLevel * 1.65f;
        float bodyFrost = 0.48f + Math.min(glassStrength, 3.0f) * 0.105f;
        float chromaticPx = 1.65f + glassLevel * 0.42f;
        float edgeRefractionMul = 1.15f + glassLevel * 0.11f;
        float clarity = 0.08f;

        HandGlassUniforms.update(w, h, rawTime, edgeWidth, fillR, fillG, fillB, glassAlpha,
                glassStrength, refractionPx, hazeStrength, frostBlurPx, bodyFrost, chromaticPx,
                edgeRefractionMul, clarity);

        // Writes the result into dst, sampling the scene through the post-process sampler and the
        // mask through the mask helper's own sampler; the uniform block name must match the one
        // the pipeline's shader declares.
        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(dst)
                .pipeline(LoVisualRenderPipelines.HAND_GLASS)
                .uniform("HandGlass", HandGlassUniforms.get())
                .sampler("u_Src", src, PostProcessManager.getSampler())
                .sampler("u_Mask", maskView, mask.getHandMaskSampler())
                .end();
    }

    /**
     * Builds base and highlight colours from the visual colour source, and glow and shadow from
     * the effect colour source, with baseRgb passed as the reference the glow and shadow helpers
     * receive.
     */
    private void renderMetallic(final ChamsMaskHelper mask,
                                final GpuTextureView src,
                                final GpuTextureView dst,
                                final GpuTextureView maskView,
                                final float rawTime) {
        final int fillArgb = chams.fillColor.getArgb();
        final int baseRgb = ChamsColorHelper.metallicBaseRgb(chams.visualColorSource.get(), chams.metallicBase.getArgb());
        final int hiRgb = ChamsColorHelper.metallicHighlightRgb(chams.visualColorSource.get(), chams.metallicHighlight.getArgb());
        final int glowRgb = ChamsColorHelper.glowRgb(chams.effectColorSource.get(), chams.glowColor.getArgb(), baseRgb);
        final int shadowRgb = ChamsColorHelper.shadowRgb(chams.effectColorSource.get(), chams.shadowColor.getArgb(), baseRgb);
        // Only the base colour's alpha follows the fill colour; the highlight alpha is fixed at
        // 1.0 below.
        final float fillA = chams.hideHand.get() ? 1.0F : ChamsColorHelper.channel(fillArgb, 24);
        // A disabled glow or shadow is still sent, with zero alpha, because the uniform layout is
        // the same whether the effect is on or off.
        final float glowA = chams.glow.get() ? chams.glowAlpha.get() : 0.0F;
        final float shadowA = chams.shadow.get() ? chams.shadowAlpha.get() : 0.0F;

        // Each packed colour is split into R, G and B using shifts 16, 8 and 0; arguments are
        // positional, so their order must match HandMetallicUniforms.update exactly or values land
        // in the wrong uniform fields without any error.
        HandMetallicUniforms.update(ChamsColorHelper.channel(baseRgb, 16), ChamsColorHelper.channel(baseRgb, 8), ChamsColorHelper.channel(baseRgb, 0), fillA,
                ChamsColorHelper.channel(hiRgb, 16), ChamsColorHelper.channel(hiRgb, 8), ChamsColorHelper.channel(hiRgb, 0), 1.0F,
                ChamsColorHelper.channel(glowRgb, 16), ChamsColorHelper.channel(glowRgb, 8), ChamsColorHelper.channel(glowRgb, 0), glowA,
                ChamsColorHelper.channel(shadowRgb, 16), ChamsColorHelper.channel(shadowRgb, 8), ChamsColorHelper.channel(shadowRgb, 0), shadowA,
                chams.metallicIntensity.get(), chams.metallicSharpness.get(), chams.metallicEdge.get(), rawTime,
                chams.metallicSweepSpeed.get(), chams.metallicSweepScale.get(), chams.metallicBrushedLines.get(), chams.metallicFlakes.get(),
                chams.glowStrength.get(), chams.shadowStrength.get(), chams.edgeWidth.get(), chams.metallicPrism.get());

        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(dst)
                .pipeline(LoVisualRenderPipelines.HAND_METALLIC)
                .uniform("HandMetallic", HandMetallicUniforms.get())
                .sampler("u_Src", src, PostProcessManager.getSampler())
                .sampler("u_Mask", maskView, mask.getHandMaskSampler())
                .end();
    }

    /**
     * Like the metallic pass, but the base colour comes from materialFillRgb, and glow and shadow
     * receive that fill colour as their reference.
     */
    private void renderSmoke(final ChamsMaskHelper mask,
                             final GpuTextureView src,
                             final GpuTextureView dst,
                             final GpuTextureView maskView,
                             final float rawTime) {
        final Minecraft mc = Minecraft.getInstance();
        final int fillArgb = chams.fillColor.getArgb();
        final int fillRgb = ChamsColorHelper.materialFillRgb(fillArgb, chams.visualColorSource.get());
        final int glowRgb = ChamsColorHelper.glowRgb(chams.effectColorSource.get(), chams.glowColor.getArgb(), fillRgb);
        final int shadowRgb = ChamsColorHelper.shadowRgb(chams.effectColorSource.get(), chams.shadowColor.getArgb(), fillRgb);
        final float fillA = chams.hideHand.get() ? 1.0F : ChamsColorHelper.channel(fillArgb, 24);
        final float glowA = chams.glow.get() ? chams.glowAlpha.get() : 0.0F;
        final float shadowA = chams.shadow.get() ? chams.shadowAlpha.get() : 0.0F;
        final int w = mc.getWindow().getWidth();
        final int h = mc.getWindow().getHeight();

        // Time is multiplied by smokeSpeed before upload, so a speed of 0 freezes the smoke; the
        // window size is passed so the shader can work in pixel units.
        HandSmokeUniforms.update(ChamsColorHelper.channel(fillRgb, 16), ChamsColorHelper.channel(fillRgb, 8), ChamsColorHelper.channel(fillRgb, 0), fillA,
                ChamsColorHelper.channel(glowRgb, 16), ChamsColorHelper.channel(glowRgb, 8), ChamsColorHelper.channel(glowRgb, 0), glowA,
                ChamsColorHelper.channel(shadowRgb, 16), ChamsColorHelper.channel(shadowRgb, 8), ChamsColorHelper.channel(shadowRgb, 0), shadowA,
                chams.edgeWidth.get(), chams.quality.get(), chams.smokeOctaves.get(), rawTime * chams.smokeSpeed.get(), w, h,
                chams.smokeScale.get(), chams.smokeContrast.get(), chams.smokeSwirl.get(), chams.glowStrength.get(),
                chams.shadowStrength.get(), chams.smokeDensity.get());

        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(dst)
                .pipeline(LoVisualRenderPipelines.HAND_SMOKE)
                .uniform("HandSmoke", HandSmokeUniforms.get())
                .sampler("u_Src", src, PostProcessManager.getSampler())
                .sampler("u_Mask", maskView, mask.getHandMaskSampler())
                .end();
    }

    /**
     * Alpha comes from the noiseAlpha setting, clamped, rather than from the fill colour; there is
     * no shadow term in this block.
     */
    private void renderNoise(final ChamsMaskHelper mask,
                             final GpuTextureView src,
                             final GpuTextureView dst,
                             final GpuTextureView maskView,
                             final float rawTime) {
        final Minecraft mc = Minecraft.getInstance();
        final int fillRgb = ChamsColorHelper.materialFillRgb(chams.fillColor.getArgb(), chams.visualColorSource.get());
        final int glowRgb = ChamsColorHelper.glowRgb(chams.effectColorSource.get(), chams.glowColor.getArgb(), fillRgb);
        final float fillA = chams.hideHand.get() ? 1.0F : ChamsColorHelper.clamp01(chams.noiseAlpha.get());
        final float glowA = chams.glow.get() ? chams.glowAlpha.get() : 0.0F;
        final int w = mc.getWindow().getWidth();
        final int h = mc.getWindow().getHeight();

        // Time goes in unscaled here, and the constant NOISE_SPEED is passed as its own field next
        // to the other fixed noise constants.
        HandNoiseUniforms.update(ChamsColorHelper.channel(fillRgb, 16), ChamsColorHelper.channel(fillRgb, 8), ChamsColorHelper.channel(fillRgb, 0), fillA,
                ChamsColorHelper.channel(glowRgb, 16), ChamsColorHelper.channel(glowRgb, 8), ChamsColorHelper.channel(glowRgb, 0), glowA,
                chams.edgeWidth.get(), chams.quality.get(), NOISE_OCTAVES, rawTime, w, h,
                NOISE_SCALE, NOISE_SPEED, NOISE_CONTRAST, NOISE_BREATHE, chams.glowStrength.get(), NOISE_DENSITY);

        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(dst)
                .pipeline(LoVisualRenderPipelines.HAND_NOISE)
                .uniform("HandNoise", HandNoiseUniforms.get())
                .sampler("u_Src", src, PostProcessManager.getSampler())
                .sampler("u_Mask", maskView, mask.getHandMaskSampler())
                .end();
    }

    /**
     * Public and reused by dual mode, which calls it once per selected shader with a different
     * destination.
     */
    public void renderChamsEffect(final ChamsMaskHelper mask,
                                  final GpuTextureView src,
                                  final GpuTextureView dst,
                                  final GpuTextureView maskView,
                                  final String chamsMode,
                                  final float rawTime) {
        final Minecraft mc = Minecraft.getInstance();
        final int w = mc.getWindow().getWidth();
        final int h = mc.getWindow().getHeight();

        // Defaults give every uniform field a defined value, since one shared block serves all
        // chams pipelines; -1 has all 32 bits set.
        float time = rawTime;
        int colorA = -1, colorB = -1, colorC = -1, colorD = -1;
        float chromaSpeedV = 0.3f, chromaSat = 0.5f, chromaBright = 1.0f;
        float snowInt = 1.0f, snowSpd = 1.0f;
        float stripeW = 0.3f, stripeSpd = 0.3f;
        boolean glowFill = true;
        float glowRadiusV = 0.04f, glowPowerV = 0.75f, glowDisp = 5.0f;

        // Only the fields read by the chosen mode are overwritten; every other field keeps its
        // default.
        switch (chamsMode) {
            case "Snow" -> {
                colorA = chams.snowColor.getArgb();
                snowInt = chams.snowIntensity.get();
                snowSpd = chams.snowSpeed.get();
            }
            case "Chroma" -> {
                chromaSpeedV = chams.chromaSpeed.get();
                chromaSat = chams.chromaSaturation.get();
                chromaBright = chams.chromaBrightness.get();
            }
            case "Solid" -> {
                colorA = chams.solidColor1.getArgb();
                colorB = chams.solidColor2.getArgb();
                // Solid scales time by its speed setting, while the other modes pass their speed
                // as a separate uniform.
                time = rawTime * chams.solidSpeed.get();
            }
            case "Stripes" -> {
                colorA = chams.stripesColor1.getArgb();
                colorB = chams.stripesColor2.getArgb();
                stripeW = chams.stripesWidth.get();
                stripeSpd = chams.stripesSpeed.get();
            }
            case "Glow" -> {
                colorC = chams.glowShaderColor.getArgb();
                glowFill = chams.glowShaderFill.get();
                glowRadiusV = chams.glowShaderRadius.get();
                glowPowerV = chams.glowShaderPower.get();
                glowDisp = chams.glowShaderDispersion.get();
            }
            // Invert uses only the defaults.
            case "Invert" -> {}
            // Also catches any unknown mode string; colorD packs the contrast and lighting floats
            // into one int through rgb01.
            default -> {
                colorA = chams.balatroColor1.getArgb();
                colorB = chams.balatroColor2.getArgb();
                colorC = chams.balatroColor3.getArgb();
                colorD = ChamsColorHelper.rgb01(chams.balatroContrast.get(), chams.balatroLighting.get());
            }
        }

        // Alpha is 1.0 with hideHand on and 0.85 otherwise, and hideHand is also passed as its own
        // flag.
        HandChamsUniforms.update(colorA, colorB, colorC, colorD,
                w, h, time, chams.hideHand.get() ? 1.0F : 0.85F,
                chromaSpeedV, chromaSat, chromaBright,
                snowInt, snowSpd,
                stripeW, stripeSpd,
                glowFill, glowRadiusV, glowPowerV, glowDisp,
                chams.hideHand.get());

        // This switch has to list the same cases as the one above; a mode added to only one of
        // them would pair its uniforms with the Balatro pipeline, or Balatro colours with its own
        // pipeline.
        RenderPipeline pipeline = switch (chamsMode) {
            case "Snow" -> LoVisualRenderPipelines.HAND_CHAMS_SNOW;
            case "Chroma" -> LoVisualRenderPipelines.HAND_CHAMS_CHROMA;
            case "Solid" -> LoVisualRenderPipelines.HAND_CHAMS_SOLID;
            case "Stripes" -> LoVisualRenderPipelines.HAND_CHAMS_STRIPES;
            case "Glow" -> LoVisualRenderPipelines.HAND_CHAMS_GLOW;
            case "Invert" -> LoVisualRenderPipelines.HAND_CHAMS_INVERT;
            default -> LoVisualRenderPipelines.HAND_CHAMS_BALATRO;
        };

        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(dst)
                .pipeline(pipeline)
                .uniform("HandChams", HandChamsUniforms.get())
                .sampler("u_Src", src, PostProcessManager.getSampler())
                .sampler("u_Mask", maskView, mask.getHandMaskSampler())
                .end();
    }

    /**
     * Renders shader1 into dualA and shader2 into dualB, then blends both into dst; because both
     * names go through renderChamsEffect, only chams modes are possible here, never glass,
     * metallic, smoke or noise.
     */
    private void renderDualShader(final ChamsMaskHelper mask,
                                  final GpuTextureView src,
                                  final GpuTextureView dst,
                                  final GpuTextureView maskView,
                                  final float rawTime) {
        ensureDualBuffers();
        // Returns without touching dst when either target or its view is missing, for example when
        // the window has had zero size since startup.
        if (dualA == null || dualB == null || dualA.getColorTextureView() == null || dualB.getColorTextureView() == null) return;
        // Both targets are cleared every frame before they are drawn into.
        clearTexture(dualA);
        clearTexture(dualB);

        // Both passes sample the same source and mask and differ only in mode string and
        // destination.
        renderChamsEffect(mask, src, dualA.getColorTextureView(), maskView, chams.shader1.get(), rawTime);
        renderChamsEffect(mask, src, dualB.getColorTextureView(), maskView, chams.shader2.get(), rawTime);

        // The blend mode name is turned into an index for the shader, and the two strength
        // settings weight each shader's contribution.
        HandBlendUniforms.update(ChamsModeHelper.blendModeIndex(chams.blendMode.get()), chams.blendIntensity.get(),
                chams.shader1Strength.get(), chams.shader2Strength.get());

        // The blend pass does not sample src directly: it reads only the two intermediate targets
        // and the mask.
        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(dst)
                .pipeline(LoVisualRenderPipelines.HAND_CHAMS_BLEND)
                .uniform("HandBlend", HandBlendUniforms.get())
                .sampler("u_Shader1", dualA.getColorTextureView(), PostProcessManager.getSampler())
                .sampler("u_Shader2", dualB.getColorTextureView(), PostProcessManager.getSampler())
                .sampler("u_Mask", maskView, mask.getHandMaskSampler())
                .end();
    }
}
