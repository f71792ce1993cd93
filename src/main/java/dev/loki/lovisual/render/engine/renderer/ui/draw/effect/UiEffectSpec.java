package dev.loki.lovisual.render.engine.renderer.ui.draw.effect;

import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;

/**
 * An effect over a shape (blur, liquid glass, glow or shadow) with its softness, distortion and
 * tint.
 */
public record UiEffectSpec(UiEffectKind kind, UiShape shape, float softnessX, float softnessY, float distortPx,
                           int tintArgb) {

    public static UiEffectSpec liquidGlass(UiShape shape, float softnessX, float softnessY, float distortPx, int tintArgb) {
        return new UiEffectSpec(UiEffectKind.LIQUID_GLASS, shape, softnessX, softnessY, distortPx, tintArgb);
    }
}
