/*
 * Computes the recoloured ARGB value of one glint pixel. Hidden clears alpha only; styles that
 * GlintStyles handles are shaded there and scaled by strength; all other styles take a brightness
 * level from coverage and streak. That level scales a rainbow hue, a two-colour gradient or the
 * primary colour. Except for Hidden, the source pixel's alpha is kept.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.glint;

import dev.loki.lovisual.features.module.modules.visuals.items.glint.style.GlintStyles;

import net.minecraft.util.Mth;

public final class GlintTint {

    public static final String SOLID = "Solid";
    public static final String GRADIENT = "Gradient";
    public static final String RAINBOW = "Rainbow";
    public static final String HIDDEN = "Hidden";

    private static final float RAINBOW_SKEW = 0.25f;
    private static final float GRADIENT_SKEW = 0.25f;

    private GlintTint() {}

    /**
     * Overload that uses a coverage of 0.
     */
    public static int pixel(int argb, float u, float v, String style, int primary, int secondary, float strength) {
        return pixel(argb, u, v, style, primary, secondary, strength, 0.0f);
    }

    public static int pixel(int argb, float u, float v, String style, int primary, int secondary, float strength, float coverage) {
        if (HIDDEN.equals(style)) {
            // Keep the colour, drop the alpha.
            return argb & 0x00FFFFFF;
        }

        // The brightest channel as 0..1 measures how strong the glint streak is here; for example,
        // a red of 128 as the highest channel gives about 0.5.
        float streak = Math.max((argb >> 16) & 0xFF, Math.max((argb >> 8) & 0xFF, argb & 0xFF)) / 255.0f;

        if (GlintStyles.handles(style)) {
            return (argb & 0xFF000000) | scaled(GlintStyles.shade(style, u, v, streak, primary, secondary, coverage), strength);
        }

        // Example: coverage 0.35, streak 0.5 and strength 1.5 give 0.675 * 1.5 = 1.0125, which is
        // capped at 1.0.
        float level = Math.min(1.0f, (coverage + (1.0f - coverage) * streak) * strength);
        int color;
        switch (style) {
            // The hue runs diagonally, weighted 0.75 along u and 0.25 along v, and frac wraps it
            // into 0..1.
            case RAINBOW -> color = Mth.hsvToRgb(frac(u * (1.0f - RAINBOW_SKEW) + v * RAINBOW_SKEW), 1.0f, 1.0f);
            case GRADIENT -> color = lerp(primary, secondary, frac(u * (1.0f - GRADIENT_SKEW) + v * GRADIENT_SKEW));
            default -> color = primary;
        }

        return (argb & 0xFF000000) | scaled(color, level);
    }

    /**
     * Factors above 1 are possible, so each channel is capped at 255.
     */
    private static int scaled(int rgb, float factor) {
        int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * factor));
        int g = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * factor));
        int b = Math.min(255, Math.round((rgb & 0xFF) * factor));
        return (r << 16) | (g << 8) | b;
    }

    /**
     * t is not clamped; the callers shown pass frac results, which lie in 0..1.
     */
    static int lerp(int from, int to, float t) {
        int r = Math.round(Mth.lerp(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
        int g = Math.round(Mth.lerp(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
        int b = Math.round(Mth.lerp(t, from & 0xFF, to & 0xFF));
        return (r << 16) | (g << 8) | b;
    }

    private static float frac(float x) {
        return x - (float) Math.floor(x);
    }
}
