package dev.loki.lovisual.render.engine.animation;

import dev.loki.lovisual.render.engine.math.ColorMath;

import java.awt.Color;

/**
 * Time-animated colours. A mode, a speed and a phase offset in degrees (so neighbours along a
 * trail can be shifted) turn one or two configured colours into the colour for this moment.
 */
public final class AnimatedRenderColors {
    public enum Mode {
        STATIC,
        RAINBOW,
        LIGHT_RAINBOW,
        SKY,
        FADE,
        DOUBLE_COLOR,
        ANALOGOUS,
        THEME
    }

    private AnimatedRenderColors() {
    }

    /** Parses the option names of {@link AnimatedColorModeOptions}. */
    public static Mode modeOf(String name) {
        return AnimatedColorModeOptions.parse(name);
    }

    /** Only the two-colour mode reads the secondary colour. */
    public static boolean usesSecondary(Mode mode) {
        return mode == Mode.DOUBLE_COLOR;
    }

    /** The animated colour with the primary colour's alpha. */
    public static int resolve(Mode mode, int speed, int phase, int primaryArgb, int secondaryArgb) {
        return resolve(mode, speed, phase, primaryArgb, secondaryArgb, true);
    }

    /**
     * @param keepAlpha true keeps the primary colour's alpha; false makes the result opaque
     */
    public static int resolve(Mode mode, int speed, int phase, int primaryArgb, int secondaryArgb, boolean keepAlpha) {
        int alpha = keepAlpha ? primaryArgb >>> 24 : 0xFF;
        // One cycle is 360 degrees; speed 1 takes ten seconds per cycle.
        double degrees = (System.currentTimeMillis() * Math.max(0, speed) * 0.036 + phase) % 360.0;
        float cycle = (float) (degrees / 360.0);
        // 0 → 1 → 0 over one cycle.
        float wave = (float) (0.5 - 0.5 * Math.cos(degrees * Math.PI / 180.0));
        int rgb = switch (mode == null ? Mode.STATIC : mode) {
            case STATIC -> primaryArgb;
            case THEME -> dev.loki.lovisual.features.theme.Theme.theme().accent();
            case RAINBOW -> Color.HSBtoRGB(cycle, 0.8f, 1f);
            case LIGHT_RAINBOW -> Color.HSBtoRGB(cycle, 0.4f, 1f);
            case SKY -> mixArgb(0xFF7EC8FF, 0xFFFFFFFF, wave);
            case FADE -> brighten(primaryArgb, -0.5f * wave);
            case DOUBLE_COLOR -> mixArgb(primaryArgb, secondaryArgb, wave);
            case ANALOGOUS -> {
                float[] hsb = Color.RGBtoHSB((primaryArgb >> 16) & 0xFF, (primaryArgb >> 8) & 0xFF, primaryArgb & 0xFF, null);
                yield Color.HSBtoRGB(hsb[0] + (wave - 0.5f) / 6f, hsb[1], hsb[2]);
            }
        };
        return withAlpha(rgb, alpha);
    }

    /** Channel-wise mix including alpha: t = 0 gives a, t = 1 gives b; t is clamped. */
    public static int mixArgb(int a, int b, float t) {
        return ColorMath.mixRgb(a, b, t);
    }

    /** Moves RGB toward white by amount (toward black when negative); alpha is kept. */
    public static int brighten(int argb, float amount) {
        int target = amount >= 0 ? 0xFFFFFF : 0;
        return withAlpha(mixArgb(argb, target | (argb & 0xFF000000), Math.abs(amount)), argb >>> 24);
    }

    public static int scaleAlpha(int argb, float factor) {
        return withAlpha(argb, Math.round((argb >>> 24) * factor));
    }

    /** The RGB of argb with the given 0-255 alpha (clamped). */
    public static int withAlpha(int argb, int alpha) {
        return Math.max(0, Math.min(255, alpha)) << 24 | (argb & 0xFFFFFF);
    }
}
