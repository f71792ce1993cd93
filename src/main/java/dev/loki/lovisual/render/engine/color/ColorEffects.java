package dev.loki.lovisual.render.engine.color;

/**
 * Colour and noise helpers for particle tints.
 */
public final class ColorEffects {
    private ColorEffects() {
    }

    /** A deterministic pseudo-random value in [0, 1) for x. */
    public static float hash01(float x) {
        double h = Math.sin(x * 12.9898) * 43758.5453;
        return (float) (h - Math.floor(h));
    }

    /** sourceRgb's RGB with alpha = alpha(baseArgb) x multiplier, clamped to 0..255. */
    public static int argbWithBaseAlpha(int baseArgb, int sourceRgb, float alphaMultiplier) {
        int alpha = Math.round(((baseArgb >>> 24) & 0xFF) * alphaMultiplier);
        return Math.max(0, Math.min(255, alpha)) << 24 | (sourceRgb & 0xFFFFFF);
    }
}
