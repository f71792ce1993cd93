/*
 * Draws an animated shader sky every world render once enabled, choosing one of three renderer
 * paths from the selected mode. Settings are grouped by mode and shown in the settings list only
 * while their mode is selected, while speed and alpha are shared by every path. onEnable resets
 * both sky renderers, and onRenderWorldEngine reads the current setting values each frame, so
 * edits take effect on the next frame. Thunder and Pulsar draw nothing here; the thunder values
 * are read only through public getters, which this class never calls itself.
 */
package dev.loki.lovisual.features.module.modules.visuals.weather.sky;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.postprocess.render.SkyShaderRenderer;
import dev.loki.lovisual.render.engine.postprocess.render.SkyShaderStarryRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

import net.minecraft.client.Minecraft;

@ModuleInfo(
        id = "shadersky",
        displayName = "ShaderSky",
        category = ModuleCategory.VISUALS
)
public class ShaderSky extends dev.loki.lovisual.features.module.core.Module {

    private static final String SETTING_MODE = "mode";
    private static final String SETTING_SPEED = "speed";
    private static final String SETTING_SCALE = "scale";
    private static final String SETTING_INTENSITY = "intensity";
    private static final String SETTING_ALPHA = "alpha";
    private static final String SETTING_THUNDER_INTERVAL = "thunder_interval";
    private static final String SETTING_THUNDER_CHANCE = "thunder_chance";
    private static final String SETTING_THUNDER_GLOW = "thunder_glow";
    private static final String SETTING_NEBULA_INTENSITY = "nebula_intensity";
    private static final String SETTING_NEBULA_COLOR1 = "nebula_color1";
    private static final String SETTING_NEBULA_COLOR2 = "nebula_color2";
    private static final String SETTING_NEBULA_STAR_COLOR = "nebula_star_color";
    private static final String SETTING_STARRY_INTENSITY = "starry_intensity";
    private static final String SETTING_STARRY_DENSITY = "starry_density";
    private static final String SETTING_STARRY_MILKYWAY = "starry_milkyway";
    private static final String SETTING_STARRY_MOON_SIZE = "starry_moon_size";
    private static final String SETTING_STARRY_MOON_COLOR = "starry_moon_color";
    private static final String SETTING_STARRY_STAR_COLOR = "starry_star_color";

    /**
     * "Thunder" appears twice, once as the starting value and once among the options. The string
     * checks in the mode predicates and the switch in onRenderWorldEngine must match these
     * spellings exactly, because a name they don't recognise draws nothing.
     */
    private final ModeValue mode = modeSetting("shaderSkyMode", "mode",
            "Thunder", "Thunder", "Pulsar", "Sky", "Water", "Caustic", "Nebula", "Starry");

    // Nebula-only, shown in Nebula mode
    private final NumberValue<Float> nebulaIntensity =
            visibleWhen(num("shaderSkyNebulaIntensity", "nebula_intensity", 1.2F, 0.2F, 3.0F),
                    this::isNebulaMode);
    /**
     * Colours are eight-digit hex with alpha first. They reach renderNebula as packed ARGB ints
     * via getArgb, so the alpha byte is passed along too.
     */
    private final RGBAColorValue nebulaColor1 = visibleWhen(color("shaderSkyNebulaColor1", "nebula_color1", "#FFFF7A1A"),
            this::isNebulaMode);
    private final RGBAColorValue nebulaColor2 = visibleWhen(color("shaderSkyNebulaColor2", "nebula_color2", "#FFDC1466"),
            this::isNebulaMode);
    private final RGBAColorValue nebulaStarColor = visibleWhen(color("shaderSkyNebulaStarColor", "nebula_star_color", "#FFFFD27A"),
            this::isNebulaMode);

    // Shared settings
    private final NumberValue<Float> speed = num("shaderSkySpeed", "speed", 1.0F, 0.1F, 5.0F);
    private final NumberValue<Float> scale = num("shaderSkyScale", "scale", 5.0F, 1.0F, 20.0F);
    /**
     * This narrow range is read only by the Sky, Water and Caustic path. Nebula and Starry use
     * their own intensity settings instead.
     */
    private final NumberValue<Float> intensity = num("shaderSkyIntensity", "intensity", 0.01F, 0.001F, 0.05F);
    /**
     * The 0.3 floor keeps the sky from being drawn fully transparent. This same value is passed to
     * all three renderer paths.
     */
    private final NumberValue<Float> alpha = num("shaderSkyAlpha", "alpha", 1.0F, 0.3F, 1.0F);

    // Thunder-only, shown in Thunder mode
    private final NumberValue<Float> thunderInterval = visibleWhen(num("shaderSkyThunderInterval", "thunder_interval", 4.0F, 1.0F, 10.0F),
            this::isThunderMode);
    /**
     * Like thunderInterval and thunderGlow, this value is never used when drawing in this class;
     * only getThunderChance reads it.
     */
    private final NumberValue<Float> thunderChance = visibleWhen(num("shaderSkyThunderChance", "thunder_chance", 0.65F, 0.0F, 1.0F),
            this::isThunderMode);
    private final NumberValue<Float> thunderGlow = visibleWhen(num("shaderSkyThunderGlow", "thunder_glow", 1.0F, 0.1F, 3.0F),
            this::isThunderMode);

    // Starry-only, shown in Starry mode
    private final NumberValue<Float> starryIntensity =
            visibleWhen(num("shaderSkyStarryIntensity", "starry_intensity", 1.0F, 0.1F, 5.0F),
                    this::isStarryMode);
    /**
     * The density range is 8 to 256 and reaches the starry renderer as a float, alongside the
     * Milky Way and moon settings.
     */
    private final NumberValue<Float> starryDensity =
            visibleWhen(num("shaderSkyStarryDensity", "starry_density", 64.0F, 8.0F, 256.0F),
                    this::isStarryMode);
    private final NumberValue<Float> starryMilkyWay =
            visibleWhen(num("shaderSkyStarryMilkyWay", "starry_milkyway", 0.6F, 0.0F, 1.5F),
                    this::isStarryMode);
    private final NumberValue<Float> starryMoonSize =
            visibleWhen(num("shaderSkyStarryMoonSize", "starry_moon_size", 0.055F, 0.01F, 0.15F),
                    this::isStarryMode);
    /**
     * The moon size and colour stay visible in Starry mode even when this toggle is off. All three
     * values are passed to the renderer, which receives the toggle itself.
     */
    private final BooleanValue starryMoon = visibleWhen(bool("shaderSkyStarryMoon", "starry_moon", true),
            this::isStarryMode);
    private final RGBAColorValue starryMoonColor = visibleWhen(color("shaderSkyStarryMoonColor", "starry_moon_color", "#FFF5F0DC"),
            this::isStarryMode);
    private final RGBAColorValue starryStarColor = visibleWhen(color("shaderSkyStarryStarColor", "starry_star_color", "#FFFFFFFF"),
            this::isStarryMode);

    /**
     * Each getter returns the setting's current value on every call rather than a cached copy, so
     * callers see edits immediately.
     */
    public String getMode() {
        return mode.get();
    }

    public float getSpeed() {
        return speed.get();
    }

    public float getScale() {
        return scale.get();
    }

    public float getIntensity() {
        return intensity.get();
    }

    public float getAlpha() {
        return alpha.get();
    }

    public float getThunderInterval() {
        return thunderInterval.get();
    }

    public float getThunderChance() {
        return thunderChance.get();
    }

    public float getThunderGlow() {
        return thunderGlow.get();
    }

    private boolean isThunderMode() {
        return "Thunder".equals(mode.get());
    }

    /**
     * Sky, Water and Caustic share SkyShaderRenderer.render and differ only in the Mode enum
     * chosen in onRenderWorldEngine.
     */
    private boolean isSkyShaderMode() {
        String m = mode.get();
        return "Sky".equals(m) || "Water".equals(m) || "Caustic".equals(m);
    }

    private boolean isNebulaMode() {
        return "Nebula".equals(mode.get());
    }

    private boolean isStarryMode() {
        return "Starry".equals(mode.get());
    }

    /**
     * The phase is fixed, so every mode renders in the same world phase whichever mode is
     * selected.
     */
    @Override
    public dev.loki.lovisual.features.module.phase.WorldPhase getWorldPhase() {
        return dev.loki.lovisual.features.module.phase.WorldPhase.AFTER_POST_PROCESS;
    }

    /**
     * Both renderers are reset whatever the current mode is, because the mode can change while the
     * module is enabled and either renderer may be the next one used.
     */
    @Override
    public void onEnable() {
        SkyShaderRenderer.reset();
        SkyShaderStarryRenderer.reset();
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level and player, for example on a menu screen, the method returns
        // before touching any renderer.
        if (!isEnabled() || mc.level == null || mc.player == null) return;

        // The three branches are checked in turn and can't overlap, since the mode holds a single
        // value. A mode matching none of them falls through without drawing.
        if (isSkyShaderMode()) {
            SkyShaderRenderer.Mode skyMode = switch (mode.get()) {
                case "Water" -> SkyShaderRenderer.Mode.WATER;
                case "Caustic" -> SkyShaderRenderer.Mode.CAUSTIC;
                // Only "Sky" reaches this default, because isSkyShaderMode has already limited the
                // mode to Sky, Water or Caustic.
                default -> SkyShaderRenderer.Mode.SKY;
            };
            SkyShaderRenderer.render(mc, skyMode, speed.get(), scale.get(), intensity.get(),
                    alpha.get(), 7317724);
        } else if (isNebulaMode()) {
            // Nebula takes nebulaIntensity in place of the shared intensity and ignores scale; its
            // three colours go in as packed ARGB ints.
            SkyShaderRenderer.renderNebula(mc, speed.get(), nebulaIntensity.get(), alpha.get(),
                    nebulaColor1.getArgb(), nebulaColor2.getArgb(), nebulaStarColor.getArgb());
        } else if (isStarryMode()) {
            // Starry also ignores scale and the shared intensity. It takes its own intensity,
            // density, Milky Way strength, moon size, moon toggle and both colours.
            SkyShaderStarryRenderer.render(mc, speed.get(), starryIntensity.get(), alpha.get(),
                    starryDensity.get(), starryMilkyWay.get(), starryMoonSize.get(),
                    starryMoon.get(), starryMoonColor.getArgb(), starryStarColor.getArgb());
        }
        // Thunder and Pulsar draw nothing here.
    }
}
