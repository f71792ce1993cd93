package dev.loki.lovisual.render.engine.math;

/**
 * ARGB colour helpers.
 */
public final class ColorMath {
    private ColorMath() {
    }

    /** ARGB from an RGB colour and a 0-255 alpha (clamped); the RGB bits above 24 are dropped. */
    public static int withAlpha(int rgb, int alpha) {
        return Math.max(0, Math.min(255, alpha)) << 24 | (rgb & 0xFFFFFF);
    }

    /** Multiplies the alpha channel by factor, clamped to 0..255; RGB is kept. */
    public static int scaleAlpha(int argb, float factor) {
        int alpha = Math.round(((argb >>> 24) & 0xFF) * factor);
        return Math.max(0, Math.min(255, alpha)) << 24 | (argb & 0xFFFFFF);
    }

    /** Channel-wise mix of a and b (alpha included): t = 0 gives a, t = 1 gives b; t is clamped. */
    public static int mixRgb(int a, int b, float t) {
        float k = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            out |= Math.round(ca + (cb - ca) * k) << shift;
        }
        return out;
    }
}
