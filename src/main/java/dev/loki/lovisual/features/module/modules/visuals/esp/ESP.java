/*
 * Defines the ESP module's settings and hooks the module into two render paths. In the world pass,
 * onRenderWorldEngine hands the module to Esp3DRenderer. As a post-process pass registered in the
 * constructor, the module is active only while enabled in Shader mode, and it then hands the
 * source and destination textures to EspShaderRenderer. The settings, the target map and colorFor
 * are exposed so those renderers and EspEntityCollector can read them. The public fields hold GPU
 * buffers that the shader renderer creates and resizes.
 */
package dev.loki.lovisual.features.module.modules.visuals.esp;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.esp.render.Esp3DRenderer;
import dev.loki.lovisual.features.module.modules.visuals.esp.shader.EspShaderRenderer;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.msaa.MsaaFramebuffer;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

/**
 * Highlights entities through walls: as gradient 3D boxes drawn in the world pass, or as a
 * shader glow, fill and outline of their silhouettes in a post-process pass.
 */
@ModuleInfo(
        id = "esp",
        displayName = "ESP",
        category = ModuleCategory.VISUALS
)
public class ESP extends Module implements PostProcessPass {
    /**
     * is3DBox and isShaderBox compare mode against the literal strings "3D Box" and "Shader", so
     * these choices and those checks must change together.
     */
    private final ModeValue mode = modeSetting("espMode", "mode", "3D Box", "3D Box", "Shader");
    /**
     * Starts from defaultTargets, so at first only players and friends are on.
     */
    private final BooleanMapValue targets = group("espTargets", "targets", defaultTargets());
    private final RGBColorValue color = colorNoAlpha("espColor", "color", "#7FB2FF");
    private final RGBColorValue friendColor = colorNoAlpha("espFriendColor", "friend_color", "#55FF55");

    /**
     * The box settings below are shown only in 3D Box mode.
     */
    public final NumberValue<Float> box3dLineWidth = visibleWhen(num("espBox3dLineWidth", "line_width", 1.5f, 0.5f, 5.0f), this::is3DBox);
    /**
     * box3dFillAlpha and box3dOutlineAlpha share the display names fill_alpha and outline_alpha
     * with two shader settings; their keys keep them apart, and only one pair is shown in each
     * mode.
     */
    public final NumberValue<Float> box3dFillAlpha = visibleWhen(num("espBox3dFillAlpha", "fill_alpha", 0.25f, 0.0f, 1.0f), this::is3DBox);
    public final NumberValue<Float> box3dOutlineAlpha = visibleWhen(num("espBox3dOutlineAlpha", "outline_alpha", 0.9f, 0.0f, 1.0f), this::is3DBox);
    public final NumberValue<Float> box3dGradientStrength = visibleWhen(num("espBox3dGradient", "gradient_strength", 1.0f, 0.0f, 2.5f), this::is3DBox);

    public final BooleanValue shaderGlow = visibleWhen(bool("espShaderGlow", "glow", true), this::isShaderBox);
    public final BooleanValue shaderOutline = visibleWhen(bool("espShaderOutline", "outline", true), this::isShaderBox);
    public final BooleanValue shaderFill = visibleWhen(bool("espShaderFill", "fill", true), this::isShaderBox);
    /**
     * Fill style is shown only while Shader mode and fill are both on, and isShaderSmokeFill links
     * the four smoke settings to its Smoke choice.
     */
    private final ModeValue shaderFillStyle = visibleWhen(modeSetting("espShaderFillStyle", "fill_style", "Gradient", "Gradient", "Smoke"),
            () -> isShaderBox() && shaderFill.get());
    public final NumberValue<Float> shaderDarkMultiplier = visibleWhen(num("espShaderDark", "dark_multiplier", 0.6f, 0.0f, 1.0f), this::isShaderBox);
    public final NumberValue<Float> shaderGlowStrength = visibleWhen(num("espShaderGlowStrength", "glow_strength", 12.0f, 1.0f, 63.0f), this::isShaderBox);
    public final NumberValue<Float> shaderGlowAlpha = visibleWhen(num("espShaderGlowAlpha", "glow_alpha", 0.8f, 0.0f, 1.0f), this::isShaderBox);
    public final NumberValue<Float> shaderGlowIntensity = visibleWhen(num("espShaderGlowIntensity", "glow_intensity", 1.5f, 0.0f, 4.0f), this::isShaderBox);
    public final NumberValue<Float> shaderFillAlpha = visibleWhen(num("espShaderFillAlpha", "fill_alpha", 0.35f, 0.0f, 1.0f), this::isShaderBox);
    public final NumberValue<Float> shaderOutlineWidth = visibleWhen(num("espShaderOutlineWidth", "outline_width", 2.0f, 0.5f, 10.0f), this::isShaderBox);
    public final NumberValue<Float> shaderOutlineAlpha = visibleWhen(num("espShaderOutlineAlpha", "outline_alpha", 1.0f, 0.0f, 1.0f), this::isShaderBox);
    public final NumberValue<Float> shaderOutlineIntensity = visibleWhen(num("espShaderOutlineIntensity", "outline_intensity", 2.0f, 0.0f, 4.0f), this::isShaderBox);
    public final NumberValue<Float> shaderSmokeScale = visibleWhen(num("espShaderSmokeScale", "smoke_scale", 3.0f, 0.5f, 10.0f), this::isShaderSmokeFill);
    public final NumberValue<Float> shaderSmokeSpeed = visibleWhen(num("espShaderSmokeSpeed", "smoke_speed", 0.5f, 0.0f, 3.0f), this::isShaderSmokeFill);
    public final NumberValue<Float> shaderSmokeContrast = visibleWhen(num("espShaderSmokeContrast", "smoke_contrast", 1.2f, 0.5f, 3.0f), this::isShaderSmokeFill);
    public final NumberValue<Integer> shaderSmokeOctaves = visibleWhen(num("espShaderSmokeOctaves", "smoke_octaves", 4, 1, 8), this::isShaderSmokeFill);
    /**
     * Each of the three colour modes offers Theme, Custom and Entity; the Shadow settings use the
     * outline_ display names.
     */
    public final ModeValue shaderGlowColorMode = visibleWhen(modeSetting("espShaderGlowColorMode", "glow_color_mode", "Theme", "Theme", "Custom", "Entity"), this::isShaderBox);
    public final ModeValue shaderFillColorMode = visibleWhen(modeSetting("espShaderFillColorMode", "fill_color_mode", "Theme", "Theme", "Custom", "Entity"), this::isShaderBox);
    public final ModeValue shaderShadowColorMode = visibleWhen(modeSetting("espShaderShadowColorMode", "outline_color_mode", "Theme", "Theme", "Custom", "Entity"), this::isShaderBox);
    public final RGBColorValue shaderGlowColor = visibleWhen(colorNoAlpha("espShaderGlowColor", "glow_color", "#7FB2FF"), this::isShaderBox);
    public final RGBColorValue shaderFillColor = visibleWhen(colorNoAlpha("espShaderFillColor", "fill_color", "#7FB2FF"), this::isShaderBox);
    public final RGBColorValue shaderShadowColor = visibleWhen(colorNoAlpha("espShaderShadowColor", "outline_color", "#FFFFFF"), this::isShaderBox);

    // GPU state of the shader mode, made and resized by EspShaderRenderer.
    public TextureTarget shaderMask;
    public TextureTarget shaderBlurBuffer;
    public TextureTarget shaderEffectBuffer;
    public int shaderBufferW;
    public int shaderBufferH;
    public MsaaFramebuffer shaderMaskMsaa;
    public int shaderMaskSamples;
    public FeatureRenderDispatcher shaderEspRenderDispatcher;
    public RenderBuffers shaderEspRenderBuffers;

    /**
     * Registration happens once, here; isActive decides whether the pass does anything.
     */
    public ESP() {
        PostProcessManager.register(this);
    }

    /**
     * A LinkedHashMap keeps the keys in the order players, friends, self, mobs.
     */
    private static Map<String, Boolean> defaultTargets() {
        Map<String, Boolean> map = new LinkedHashMap<>();
        map.put("players", true);
        map.put("friends", true);
        map.put("self", false);
        map.put("mobs", false);
        return map;
    }

    public boolean is3DBox() {
        return "3D Box".equals(mode.get());
    }

    public boolean isShaderBox() {
        return "Shader".equals(mode.get());
    }

    public boolean isShaderSmokeFill() {
        return isShaderBox() && "Smoke".equals(shaderFillStyle.get());
    }

    /** Whether the target group with this key ("players", "friends", "self", "mobs") is on. */
    public boolean targets(String key) {
        return targets.get(key);
    }

    /** The base ARGB colour of an entity: the friend colour for friends, else the ESP colour. */
    public int colorFor(boolean friend) {
        // OR-ing with 0xFF000000 forces full opacity whatever alpha the setting holds; for
        // example, #55FF55 becomes 0xFF55FF55.
        return 0xFF000000 | (friend ? friendColor : color).getArgb();
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        // This method runs in every mode and does no mode check of its own.
        Esp3DRenderer.render(this, renderer, tickDelta);
    }

    @Override
    public void onDisable() {
        // Closes the shader path's dispatcher when the module is turned off.
        EspShaderRenderer.closeDispatcher(this);
    }

    @Override
    public boolean isActive() {
        // The post-process pass counts as active only when the module is on and in Shader mode.
        return isEnabled() && isShaderBox();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Phase getPhase() {
        return Phase.PRE_HAND;
    }

    @Override
    public boolean render(GpuTextureView src, GpuTextureView dst, float tickDelta) {
        // Passes the whole post-process step to EspShaderRenderer, together with this module, so
        // it can read the settings and reuse the buffer fields above.
        return EspShaderRenderer.render(this, src, dst, tickDelta);
    }
}
