/*
 * Draws the player trails each frame by handing the current settings to TrailsRenderer, as firefly
 * sprites or as a ribbon depending on the mode. One renderer, one colour helper and one geometry
 * writer are created with the module and passed into every render call. Settings that only one
 * mode uses are wrapped in visibleWhen predicates, so the shown settings follow the chosen mode
 * and stroke toggle.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.animation.AnimatedColorModeOptions;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

/**
 * Draws the players' recorded movement trails as firefly sprites or as a vertical ribbon.
 */
@ModuleInfo(
        id = "trails",
        displayName = "Trails",
        category = ModuleCategory.VISUALS
)
public class Trails extends Module {
    private final ModeValue mode = modeSetting("trailsMode", "mode", "Fireflies", "Fireflies", "Ribbon");
    private final BooleanValue onlySelf = bool("trailsOnlySelf", "only_self", true);
    private final BooleanValue hideFirstPerson = bool("trailsHideFirstPerson", "hide_first_person", true);
    private final BooleanValue depthTest = bool("trailsDepthTest", "depth_test", true);
    private final NumberValue<Float> scale = visibleWhen(num("trailsScale", "scale", 0.15f, 0.05f, 0.6f), this::isFireflies);
    private final BooleanValue connected = visibleWhen(bool("trailsConnected", "interpolate", true), this::isFireflies);
    /**
     * Step only matters for connected fireflies, so it shows only when the mode is Fireflies and
     * interpolate is on.
     */
    private final NumberValue<Float> step = visibleWhen(num("trailsStep", "step", 0.25f, 0.05f, 1.0f), () -> isFireflies() && connected.get());
    private final NumberValue<Float> height = visibleWhen(num("trailsHeight", "height", 1.8f, 0.1f, 2.5f), () -> !isFireflies());
    private final BooleanValue stroke = visibleWhen(bool("trailsStroke", "stroke", true), () -> !isFireflies());
    /**
     * Stroke width and alpha show only in Ribbon mode with stroke enabled, the same condition used
     * for both.
     */
    private final NumberValue<Float> strokeWidth = visibleWhen(num("trailsStrokeWidth", "stroke_width", 1.5f, 0.5f, 5.0f), () -> !isFireflies() && stroke.get());
    private final NumberValue<Float> strokeAlpha = visibleWhen(num("trailsStrokeAlpha", "stroke_alpha", 1.0f, 0.0f, 1.0f), () -> !isFireflies() && stroke.get());
    private final ModeValue colorMode = modeSetting("trailsColorMode", "color_mode", "Rainbow", AnimatedColorModeOptions.OPTIONS);
    private final RGBAColorValue color = color("trailsColor", "color", "#FF8AB4FF");
    /**
     * The second colour shows only for colour modes that the colour helper reports as using a
     * secondary colour.
     */
    private final RGBAColorValue color2 = visibleWhen(color("trailsColor2", "color2", "#FFFF7AD9"), () -> colors().usesSecondary(colorMode.get()));
    private final NumberValue<Integer> colorSpeed = num("trailsColorSpeed", "color_speed", 10, 1, 50);
    private final NumberValue<Integer> lengthSpread = num("trailsLengthSpread", "length_spread", 90, 0, 360);
    private final NumberValue<Integer> ageSpread = num("trailsAgeSpread", "age_spread", 0, 0, 360);

    /**
     * These helpers live as long as the module and are reused every frame; the colour helper and
     * geometry writer are handed to the renderer on each call.
     */
    private final TrailsRenderer renderer = new TrailsRenderer();
    private final TrailsColor trailsColor = new TrailsColor();
    private final TrailsGeometry geometry = new TrailsGeometry();

    private boolean isFireflies() {
        return "Fireflies".equals(mode.get());
    }

    private TrailsColor colors() {
        return trailsColor;
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D r3d, Renderer3D depthRenderer, float tickDelta) {
        // The colour phase is computed once per frame before the mode branch, so both modes
        // animate from the same phase value.
        int phase = trailsColor.currentColorPhase(tickDelta, colorSpeed.get());
        if (isFireflies()) {
            renderer.renderTail(r3d, tickDelta, depthTest.get(), scale.get(), connected.get(), step.get(), phase, trailsColor,
                    geometry, colorMode.get(), colorSpeed.get(), color.getArgb(), color2.getArgb(), lengthSpread.get(),
                    ageSpread.get(), onlySelf.get(), hideFirstPerson.get());
        } else {
            // The ribbon call passes a fixed 0.0 ahead of the height setting and adds the stroke
            // settings; scale, interpolate and step are not passed because only fireflies use
            // them.
            renderer.renderRibbon(r3d, tickDelta, depthTest.get(), 0.0f, height.get(), phase, trailsColor, geometry,
                    colorMode.get(), colorSpeed.get(), color.getArgb(), color2.getArgb(), lengthSpread.get(),
                    ageSpread.get(), onlySelf.get(), hideFirstPerson.get(), stroke.get(), strokeWidth.get(), strokeAlpha.get());
        }
    }
}
