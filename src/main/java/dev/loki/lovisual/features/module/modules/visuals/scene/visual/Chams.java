/*
 * Exposes every chams setting as a config value and draws the effect as a post-process pass. Most
 * settings are attached with visibleWhen to a ChamsModeHelper predicate over mode, sometimes
 * together with a second setting, so the menu shows only what the current mode or the dual-shader
 * switch uses. The constructor registers the module itself with PostProcessManager. Each frame,
 * render copies the frame when the hand mask is flagged ready, then passes the mask, both textures
 * and tickDelta to ChamsShaderHelper, which was built with this module. Disabling the module drops
 * the mask flag.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.scene.visual.chams.ChamsMaskHelper;
import dev.loki.lovisual.features.module.modules.visuals.scene.visual.chams.ChamsModeHelper;
import dev.loki.lovisual.features.module.modules.visuals.scene.visual.chams.ChamsShaderHelper;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;

/**
 * Repaints the first-person hand with a shader. The hand is drawn into {@link #handMask} each
 * frame; after the hand pass this module's post pass fills the masked pixels with the chosen
 * effect, or blends two effects when the dual shader is on.
 */
@ModuleInfo(
        id = "chams",
        displayName = "Chams",
        category = ModuleCategory.VISUALS
)
public class Chams extends Module implements PostProcessPass {
    /**
     * The seven effects a dual-shader slot can pick, which are the last seven of the eleven mode
     * options. Glass, Metallic, Smoke and Noise are left out, so shader1 and shader2 cannot select
     * them.
     */
    private static final String[] EFFECTS = {"Snow", "Chroma", "Solid", "Stripes", "Glow", "Invert", "Balatro"};

    /**
     * Default Glass. Almost every setting below passes mode.get() to a ChamsModeHelper predicate
     * to decide whether it is shown.
     */
    public final ModeValue mode = mode("mode", "Glass",
            "Glass", "Metallic", "Smoke", "Noise", "Snow", "Chroma", "Solid", "Stripes", "Glow", "Invert", "Balatro");
    public final BooleanValue hideHand = bool("hide_hand", false);
    /**
     * Custom or Theme. Together with mode, it decides through isCustomMetallicVisualColor whether
     * the two metallic colours are shown.
     */
    public final ModeValue visualColorSource = mode("visual_color_source", "Custom", "Custom", "Theme");
    public final RGBAColorValue fillColor = color("fill_color", "#806AB4FF");
    public final NumberValue<Float> edgeWidth = num("edge_width", 4.0f, 1.0f, 16.0f);
    public final NumberValue<Float> quality = num("quality", 1.0f, 0.5f, 2.0f);

    /**
     * Each of the six dual-shader settings below is shown only while this is true, through
     * dualShader::get.
     */
    public final BooleanValue dualShader = bool("dual_shader", false);
    public final ModeValue shader1 = visibleWhen(mode("shader1", "Chroma", EFFECTS), dualShader::get);
    public final ModeValue shader2 = visibleWhen(mode("shader2", "Stripes", EFFECTS), dualShader::get);
    /**
     * Five blend options, with Screen as the default. Blend intensity and the two strengths are
     * all bounded to 0..1.
     */
    public final ModeValue blendMode = visibleWhen(mode("blend_mode", "Screen", "Add", "Multiply", "Screen", "Overlay", "Difference"), dualShader::get);
    public final NumberValue<Float> blendIntensity = visibleWhen(num("blend_intensity", 1.0f, 0.0f, 1.0f), dualShader::get);
    public final NumberValue<Float> shader1Strength = visibleWhen(num("shader1_strength", 1.0f, 0.0f, 1.0f), dualShader::get);
    public final NumberValue<Float> shader2Strength = visibleWhen(num("shader2_strength", 1.0f, 0.0f, 1.0f), dualShader::get);

    /**
     * Glow and shadow each have a toggle shown for hand-effect modes. Each also has an alpha and a
     * strength whose predicates read both mode and that toggle's current value.
     */
    public final BooleanValue glow = visibleWhen(bool("glow", true), () -> ChamsModeHelper.isHandEffectMode(mode.get()));
    public final NumberValue<Float> glowAlpha = visibleWhen(num("glow_alpha", 0.8f, 0.0f, 1.0f), () -> ChamsModeHelper.isGlowVisible(mode.get(), glow.get()));
    public final NumberValue<Float> glowStrength = visibleWhen(num("glow_strength", 1.0f, 0.0f, 4.0f), () -> ChamsModeHelper.isGlowVisible(mode.get(), glow.get()));
    public final BooleanValue shadow = visibleWhen(bool("shadow", true), () -> ChamsModeHelper.isHandEffectMode(mode.get()));
    public final NumberValue<Float> shadowAlpha = visibleWhen(num("shadow_alpha", 0.5f, 0.0f, 1.0f), () -> ChamsModeHelper.isShadowVisible(mode.get(), shadow.get()));
    public final NumberValue<Float> shadowStrength = visibleWhen(num("shadow_strength", 1.0f, 0.0f, 4.0f), () -> ChamsModeHelper.isShadowVisible(mode.get(), shadow.get()));
    /**
     * Material, Custom or Theme. glowColor and shadowColor pass mode and this choice to
     * isCustomEffectColor, so their visibility follows both.
     */
    public final ModeValue effectColorSource = visibleWhen(mode("effect_color_source", "Material", "Material", "Custom", "Theme"), () -> ChamsModeHelper.isHandEffectMode(mode.get()));
    public final RGBColorValue glowColor = visibleWhen(colorNoAlpha("glow_color", "#B4A0FF"), () -> ChamsModeHelper.isCustomEffectColor(mode.get(), effectColorSource.get()));
    public final RGBColorValue shadowColor = visibleWhen(colorNoAlpha("shadow_color", "#05070C"), () -> ChamsModeHelper.isCustomEffectColor(mode.get(), effectColorSource.get()));

    /**
     * Both metallic colours are colorNoAlpha values, unlike fillColor, which carries alpha.
     */
    public final RGBColorValue metallicBase = visibleWhen(colorNoAlpha("metallic_base", "#8C96A5"), () -> ChamsModeHelper.isCustomMetallicVisualColor(mode.get(), visualColorSource.get()));
    public final RGBColorValue metallicHighlight = visibleWhen(colorNoAlpha("metallic_highlight", "#F0F4FF"), () -> ChamsModeHelper.isCustomMetallicVisualColor(mode.get(), visualColorSource.get()));
    /**
     * The eight metallic sliders go through metallic(), which attaches the isMetallicMode check.
     * The smoke sliders use smoke() the same way.
     */
    public final NumberValue<Float> metallicIntensity = metallic(num("metallic_intensity", 1.2f, 0.0f, 3.0f));
    public final NumberValue<Float> metallicSharpness = metallic(num("metallic_sharpness", 1.5f, 0.1f, 4.0f));
    public final NumberValue<Float> metallicEdge = metallic(num("metallic_edge", 0.6f, 0.0f, 2.0f));
    public final NumberValue<Float> metallicSweepSpeed = metallic(num("metallic_sweep_speed", 1.0f, 0.0f, 4.0f));
    public final NumberValue<Float> metallicSweepScale = metallic(num("metallic_sweep_scale", 1.0f, 0.1f, 4.0f));
    public final NumberValue<Float> metallicBrushedLines = metallic(num("metallic_brushed_lines", 0.5f, 0.0f, 1.0f));
    public final NumberValue<Float> metallicFlakes = metallic(num("metallic_flakes", 0.3f, 0.0f, 1.0f));
    public final NumberValue<Float> metallicPrism = metallic(num("metallic_prism", 0.0f, 0.0f, 1.0f));

    public final NumberValue<Float> smokeOctaves = smoke(num("smoke_octaves", 4.0f, 1.0f, 8.0f));
    public final NumberValue<Float> smokeSpeed = smoke(num("smoke_speed", 0.6f, 0.0f, 3.0f));
    public final NumberValue<Float> smokeScale = smoke(num("smoke_scale", 3.0f, 0.5f, 8.0f));
    public final NumberValue<Float> smokeContrast = smoke(num("smoke_contrast", 1.2f, 0.5f, 3.0f));
    public final NumberValue<Float> smokeSwirl = smoke(num("smoke_swirl", 1.0f, 0.0f, 3.0f));
    public final NumberValue<Float> smokeDensity = smoke(num("smoke_density", 1.0f, 0.1f, 2.0f));
    /**
     * noise_alpha is the only Noise-specific setting, so it is gated with visibleWhen directly
     * instead of through a wrapper.
     */
    public final NumberValue<Float> noiseAlpha = visibleWhen(num("noise_alpha", 0.85f, 0.0f, 1.0f), () -> ChamsModeHelper.isNoiseMode(mode.get()));

    /**
     * From here, each effect's group is gated by one single-mode predicate, covering Snow, Chroma,
     * Solid, Stripes, Glow and Balatro. Invert has no setting of its own.
     */
    public final RGBColorValue snowColor = visibleWhen(colorNoAlpha("snow_color", "#FFFFFF"), () -> ChamsModeHelper.isSnowMode(mode.get()));
    public final NumberValue<Float> snowIntensity = visibleWhen(num("snow_intensity", 1.0f, 0.0f, 3.0f), () -> ChamsModeHelper.isSnowMode(mode.get()));
    public final NumberValue<Float> snowSpeed = visibleWhen(num("snow_speed", 1.0f, 0.0f, 3.0f), () -> ChamsModeHelper.isSnowMode(mode.get()));
    public final NumberValue<Float> chromaSpeed = visibleWhen(num("chroma_speed", 0.3f, 0.0f, 2.0f), () -> ChamsModeHelper.isChromaMode(mode.get()));
    public final NumberValue<Float> chromaSaturation = visibleWhen(num("chroma_saturation", 0.5f, 0.0f, 1.0f), () -> ChamsModeHelper.isChromaMode(mode.get()));
    public final NumberValue<Float> chromaBrightness = visibleWhen(num("chroma_brightness", 1.0f, 0.0f, 2.0f), () -> ChamsModeHelper.isChromaMode(mode.get()));
    public final RGBColorValue solidColor1 = visibleWhen(colorNoAlpha("solid_color1", "#6A5AFF"), () -> ChamsModeHelper.isSolidMode(mode.get()));
    public final RGBColorValue solidColor2 = visibleWhen(colorNoAlpha("solid_color2", "#FF5AA8"), () -> ChamsModeHelper.isSolidMode(mode.get()));
    public final NumberValue<Float> solidSpeed = visibleWhen(num("solid_speed", 1.0f, 0.0f, 4.0f), () -> ChamsModeHelper.isSolidMode(mode.get()));
    public final RGBColorValue stripesColor1 = visibleWhen(colorNoAlpha("stripes_color1", "#FFFFFF"), () -> ChamsModeHelper.isStripesMode(mode.get()));
    public final RGBColorValue stripesColor2 = visibleWhen(colorNoAlpha("stripes_color2", "#6A5AFF"), () -> ChamsModeHelper.isStripesMode(mode.get()));
    public final NumberValue<Float> stripesWidth = visibleWhen(num("stripes_width", 0.3f, 0.05f, 1.0f), () -> ChamsModeHelper.isStripesMode(mode.get()));
    public final NumberValue<Float> stripesSpeed = visibleWhen(num("stripes_speed", 0.3f, 0.0f, 2.0f), () -> ChamsModeHelper.isStripesMode(mode.get()));
    public final RGBColorValue glowShaderColor = visibleWhen(colorNoAlpha("glow_shader_color", "#6A5AFF"), () -> ChamsModeHelper.isGlowShaderMode(mode.get()));
    public final BooleanValue glowShaderFill = visibleWhen(bool("glow_shader_fill", true), () -> ChamsModeHelper.isGlowShaderMode(mode.get()));
    public final NumberValue<Float> glowShaderRadius = visibleWhen(num("glow_shader_radius", 0.04f, 0.0f, 0.2f), () -> ChamsModeHelper.isGlowShaderMode(mode.get()));
    public final NumberValue<Float> glowShaderPower = visibleWhen(num("glow_shader_power", 0.75f, 0.1f, 2.0f), () -> ChamsModeHelper.isGlowShaderMode(mode.get()));
    public final NumberValue<Float> glowShaderDispersion = visibleWhen(num("glow_shader_dispersion", 5.0f, 0.0f, 10.0f), () -> ChamsModeHelper.isGlowShaderMode(mode.get()));
    public final RGBColorValue balatroColor1 = visibleWhen(colorNoAlpha("balatro_color1", "#DE443B"), () -> ChamsModeHelper.isBalatroMode(mode.get()));
    public final RGBColorValue balatroColor2 = visibleWhen(colorNoAlpha("balatro_color2", "#006BB4"), () -> ChamsModeHelper.isBalatroMode(mode.get()));
    public final RGBColorValue balatroColor3 = visibleWhen(colorNoAlpha("balatro_color3", "#162325"), () -> ChamsModeHelper.isBalatroMode(mode.get()));
    public final NumberValue<Float> balatroContrast = visibleWhen(num("balatro_contrast", 0.35f, 0.0f, 1.0f), () -> ChamsModeHelper.isBalatroMode(mode.get()));
    public final NumberValue<Float> balatroLighting = visibleWhen(num("balatro_lighting", 0.4f, 0.0f, 1.0f), () -> ChamsModeHelper.isBalatroMode(mode.get()));

    /** The hand mask the hand render hook draws into. */
    public final ChamsMaskHelper handMask = new ChamsMaskHelper();
    /**
     * Declared after every setting. Java runs field initialisers in declaration order, so all the
     * settings above already exist when this constructor receives this.
     */
    private final ChamsShaderHelper shaders = new ChamsShaderHelper(this);

    /**
     * Registration happens once per instance, in the constructor rather than on enable. The pass
     * stays registered while the module is off, and isActive reports that state.
     */
    public Chams() {
        PostProcessManager.register(this);
    }

    /**
     * Returns the same value it was given, with visibility bound to the metallic mode. The lambda
     * reads mode on every check, so it follows later mode changes.
     */
    private NumberValue<Float> metallic(NumberValue<Float> value) {
        return visibleWhen(value, () -> ChamsModeHelper.isMetallicMode(mode.get()));
    }

    private NumberValue<Float> smoke(NumberValue<Float> value) {
        return visibleWhen(value, () -> ChamsModeHelper.isSmokeMode(mode.get()));
    }

    @Override
    public void onDisable() {
        // Clearing the flag means render skips the frame copy after re-enabling until the hand
        // hook sets the flag again. prepareMask also clears it each frame.
        handMask.setMaskReady(false);
    }

    @Override
    public boolean isActive() {
        // Activity follows only the enabled flag. Whether a mask was drawn this frame is checked
        // inside render.
        return isEnabled();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Phase getPhase() {
        // Running after the hand pass means the mask already holds this frame's hand when the
        // effect reads it.
        return Phase.POST_HAND;
    }

    @Override
    public boolean render(GpuTextureView src, GpuTextureView dst, float tickDelta) {
        // The hand passes blend over dst and discard outside the mask, so dst starts as the frame.
        if (handMask.isMaskReady()) PostProcessManager.copy(src, dst);
        // The pass result is whatever renderHands returns. When the mask was not ready, the copy
        // above is skipped and dst is left to renderHands alone.
        return shaders.renderHands(handMask, src, dst, tickDelta);
    }
}
