/*
 * Lists the colour modes for jump circles, each pairing the id string it reports through
 * `EnumValue.IdProvider` with the `AnimatedRenderColors` mode it maps to.
 */
package dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles;

import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;

/**
 * Jump-circle colour modes, one for each animated colour mode.
 */
public enum CircleColorMode implements EnumValue.IdProvider {
    STATIC("static", AnimatedRenderColors.Mode.STATIC),
    RAINBOW("rainbow", AnimatedRenderColors.Mode.RAINBOW),
    LIGHT_RAINBOW("light_rainbow", AnimatedRenderColors.Mode.LIGHT_RAINBOW),
    SKY("sky", AnimatedRenderColors.Mode.SKY),
    FADE("fade", AnimatedRenderColors.Mode.FADE),
    DOUBLE_COLOR("double_color", AnimatedRenderColors.Mode.DOUBLE_COLOR),
    ANALOGOUS("analogous", AnimatedRenderColors.Mode.ANALOGOUS),
    THEME("theme", AnimatedRenderColors.Mode.THEME);

    private final String id;
    private final AnimatedRenderColors.Mode animated;

    CircleColorMode(String id, AnimatedRenderColors.Mode animated) {
        this.id = id;
        this.animated = animated;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Callers use this to pass the selected mode on to the animated colour code.
     */
    public AnimatedRenderColors.Mode animated() {
        return animated;
    }
}
