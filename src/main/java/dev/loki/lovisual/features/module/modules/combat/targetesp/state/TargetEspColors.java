/*
 * Resolves the TargetESP color settings into an ARGB color for an index. argb shifts the phase by
 * the index scaled by spread. It passes that shift, the speed and both colors to
 * AnimatedRenderColors under the mode chosen by name. It can then blend in a relation color for
 * the target. The settings are read again on every call, so a changed setting takes effect on the
 * next color.
 */
package dev.loki.lovisual.features.module.modules.combat.targetesp.state;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.relations.category.CategoryService;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Color resolution for the TargetESP modes: animated color modes, a per-index hue shift,
 * and relation-color blending.
 */
public final class TargetEspColors {

    /**
     * Setting holders read with get() on each call and never cached; the mode holds a name that
     * animatedMode maps.
     */
    private final ModeValue mode;
    private final NumberValue<Integer> speed;
    private final NumberValue<Integer> phase;
    private final NumberValue<Integer> spread;
    private final RGBAColorValue primary;
    private final RGBAColorValue secondary;
    private final BooleanValue useRelations;
    private final NumberValue<Float> relationMix;

    public TargetEspColors(ModeValue mode, NumberValue<Integer> speed, NumberValue<Integer> phase,
                           NumberValue<Integer> spread, RGBAColorValue primary, RGBAColorValue secondary,
                           BooleanValue useRelations, NumberValue<Float> relationMix) {
        this.mode = mode;
        this.speed = speed;
        this.phase = phase;
        this.spread = spread;
        this.primary = primary;
        this.secondary = secondary;
        this.useRelations = useRelations;
        this.relationMix = relationMix;
    }

    /**
     * Uses the same name-to-mode mapping as argb, so the answer follows the current mode setting.
     */
    public boolean usesSecondary() {
        return AnimatedRenderColors.usesSecondary(animatedMode());
    }

    /**
     * The render color for {@code count} (an index), with the phase and spread applied.
     * When relations are enabled and {@code target} is set, blends its relation color in.
     */
    public int argb(int count, LivingEntity target) {
        // Each index step adds spread/90 to the phase; with phase 10, spread 45 and count 180, the
        // shift is 180*45/90 = 90 and shifted is 100.
        int shifted = phase.get() + Math.round(count * spread.get() / 90.0f);
        int animated = AnimatedRenderColors.resolve(animatedMode(), speed.get(), shifted,
                primary.getArgb(), secondary.getArgb(), true);
        if (useRelations.get() && target != null) {
            // The relation color is given the animated color's alpha byte, so both colors carry
            // the same alpha before they are mixed.
            int relation = AnimatedRenderColors.withAlpha(relationColor(target, animated), (animated >>> 24) & 0xFF);
            return AnimatedRenderColors.mixArgb(animated, relation, relationMix.get());
        }
        return animated;
    }

    private int relationColor(LivingEntity entity, int fallback) {
        // Players are looked up directly; other entities go by their name string, and a null or
        // blank name returns the fallback, which is the animated color itself.
        if (entity instanceof Player player) return CategoryService.getColor(player);
        String name = entity.getName() != null ? entity.getName().getString() : null;
        return name == null || name.isBlank() ? fallback : CategoryService.getColor(name);
    }

    private AnimatedRenderColors.Mode animatedMode() {
        // The mapping is by exact name, and any name not listed, including a differently cased
        // one, resolves to STATIC.
        return switch (mode.get()) {
            case "Rainbow" -> AnimatedRenderColors.Mode.RAINBOW;
            case "LightRainbow" -> AnimatedRenderColors.Mode.LIGHT_RAINBOW;
            case "Sky" -> AnimatedRenderColors.Mode.SKY;
            case "Fade" -> AnimatedRenderColors.Mode.FADE;
            case "DoubleColor" -> AnimatedRenderColors.Mode.DOUBLE_COLOR;
            case "Analogous" -> AnimatedRenderColors.Mode.ANALOGOUS;
            case "Theme" -> AnimatedRenderColors.Mode.THEME;
            default -> AnimatedRenderColors.Mode.STATIC;
        };
    }
}
