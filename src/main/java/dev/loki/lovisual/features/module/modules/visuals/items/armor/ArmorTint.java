/*
 * Colour maths for durability tints, with no state of its own. fraction() turns damage into the
 * remaining share, ramp() picks or blends a colour for it, pulse() darkens that colour over time,
 * tint() blends it from white and forces full alpha, and apply() multiplies a layer colour by the
 * tint.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.armor;

import net.minecraft.util.Mth;

public final class ArmorTint {

    public static final String GRADIENT = "Gradient";
    public static final String STEPS = "Steps";

    public static final int NO_TINT = 0;

    static final float WARN_FRACTION = 0.5f;
    static final float CRITICAL_FRACTION = 0.25f;

    private static final double PULSE_PERIOD_MS = 190.0;
    private static final float PULSE_DEPTH = 0.40f;

    private static final int WHITE = 0xFFFFFF;

    private ArmorTint() {}

    /**
     * Returns -1 for items without durability, which callers treat as "do not tint". Example:
     * damage 100 of 400 gives 1 - 0.25 = 0.75.
     */
    public static float fraction(int damage, int maxDamage) {
        if (maxDamage <= 0) {
            return -1.0f;
        }
        return Mth.clamp(1.0f - (float) damage / (float) maxDamage, 0.0f, 1.0f);
    }

    /**
     * Steps: above 0.5 gives full, above 0.25 gives warn, and otherwise broken, so exactly 0.5
     * counts as warn. Any other mode blends instead: f = 0.75 gives lerpRgb(warn, full, 0.5),
     * halfway between warn and full.
     */
    public static int ramp(float fraction, String mode, int full, int warn, int broken) {
        float f = Mth.clamp(fraction, 0.0f, 1.0f);
        if (STEPS.equals(mode)) {
            return f > WARN_FRACTION ? full : f > CRITICAL_FRACTION ? warn : broken;
        }
        return f > WARN_FRACTION
                ? lerpRgb(warn, full, (f - WARN_FRACTION) / WARN_FRACTION)
                : lerpRgb(broken, warn, f / WARN_FRACTION);
    }

    /**
     * The sine argument is in units of 190 ms, so one cycle lasts about 1194 ms. k swings between
     * 1.0 and 0.6, and the result has no alpha byte.
     */
    public static int pulse(int rgb, long millis) {
        float wave = (float) ((Math.sin(millis / PULSE_PERIOD_MS) + 1.0) * 0.5);
        float k = 1.0f - PULSE_DEPTH * wave;
        return (Math.round(((rgb >> 16) & 0xFF) * k) << 16)
                | (Math.round(((rgb >> 8) & 0xFF) * k) << 8)
                | Math.round((rgb & 0xFF) * k);
    }

    /**
     * Because the alpha byte is forced on, the result is never NO_TINT.
     */
    public static int tint(int rgb, float strength) {
        return 0xFF000000 | lerpRgb(WHITE, rgb, strength);
    }

    /**
     * Each channel is multiplied and divided by 255, and the layer's own alpha is kept. Example:
     * layer red 200 with tint red 128 gives 100; a white tint leaves the layer unchanged.
     */
    public static int apply(int layerColor, int tint) {
        if (tint == NO_TINT) {
            return layerColor;
        }

        int r = ((layerColor >> 16) & 0xFF) * ((tint >> 16) & 0xFF) / 255;
        int g = ((layerColor >> 8) & 0xFF) * ((tint >> 8) & 0xFF) / 255;
        int b = (layerColor & 0xFF) * (tint & 0xFF) / 255;
        return (layerColor & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * t is clamped to 0..1 here, unlike GlintTint.lerp.
     */
    static int lerpRgb(int from, int to, float t) {
        float k = Mth.clamp(t, 0.0f, 1.0f);
        int r = Math.round(Mth.lerp(k, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
        int g = Math.round(Mth.lerp(k, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
        int b = Math.round(Mth.lerp(k, from & 0xFF, to & 0xFF));
        return (r << 16) | (g << 8) | b;
    }
}
