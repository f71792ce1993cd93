/*
 * Turns packed ARGB integers and color-source settings into opaque RGB tints for the chams
 * visuals. It also provides channel extraction, clamping and linear blending helpers. Each public
 * "...Rgb" method takes a source string. "Theme" derives the color from the current UI theme
 * through Theme.theme(). Other values fall back to the caller's configured ARGB value, and for
 * glow and shadow there is a third fallback derived from the material color. Every color returned
 * from these methods has its alpha byte forced to 0xFF.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual.chams;

import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;

public final class ChamsColorHelper {

    private ChamsColorHelper() {}

    /**
     * Extracts one byte as a 0..1 float. The mask drops the sign bits left by the arithmetic
     * shift, so shift 24 on 0x80xxxxxx gives 128/255, about 0.502.
     */
    public static float channel(int argb, int shift) {
        return ((argb >> shift) & 0xFF) / 255f;
    }

    public static float clamp01(float v) {
        if (v < 0f) return 0f;
        if (v > 1f) return 1f;
        return v;
    }

    /** Keeps the RGB bytes and forces the alpha byte to fully opaque. */
    public static int forceOpaque(int argb) {
        return 0xFF000000 | (argb & 0x00FFFFFF);
    }

    /**
     * Blends each RGB channel linearly and ignores both inputs' alpha. With a = 0xFF0000, b =
     * 0x0000FF and t = 0.25, red is round(255 - 63.75) = 191 and blue is round(63.75) = 64, giving
     * 0xFFBF0040.
     */
    public static int mixRgb(int a, int b, float t) {
        // Clamping keeps each channel inside 0..255, so the shifted bytes cannot overlap
        // neighboring channels.
        t = clamp01(t);
        int ar = (a >>> 16) & 0xFF;
        int ag = (a >>> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >>> 16) & 0xFF;
        int bg = (b >>> 8) & 0xFF;
        int bb = b & 0xFF;
        int rr = Math.round(ar + (br - ar) * t);
        int rg = Math.round(ag + (bg - ag) * t);
        int rb = Math.round(ab + (bb - ab) * t);
        return 0xFF000000 | (rr << 16) | (rg << 8) | rb;
    }

    public static int rgb01(float r01, float g01) {
        // Inputs are clamped first, so 1.2 becomes 255 and 0.5 becomes round(127.5) = 128.
        int r = Math.round(clamp01(r01) * 255f);
        int g = Math.round(clamp01(g01) * 255f);
        return 0xFF000000 | (r << 16) | (g << 8);
    }

    /** Main visual material tint: {@code Theme} uses UI theme accents. */
    public static int materialFillRgb(int fillArgb, String visualColorSource) {
        // The comparison is exact and case-sensitive, and a null source falls to the custom
        // branch.
        if ("Theme".equals(visualColorSource)) {
            Themes.Theme th = Theme.theme();
            return forceOpaque(mixRgb(th.accent(), th.textPrimary(), 0.18f));
        }
        return forceOpaque(fillArgb);
    }

    public static int metallicBaseRgb(String visualColorSource, int metallicBaseArgb) {
        if ("Theme".equals(visualColorSource)) {
            Themes.Theme th = Theme.theme();
            return forceOpaque(mixRgb(th.surfaceHover(), th.accent(), 0.42f));
        }
        return forceOpaque(metallicBaseArgb);
    }

    public static int metallicHighlightRgb(String visualColorSource, int metallicHighlightArgb) {
        if ("Theme".equals(visualColorSource)) {
            Themes.Theme th = Theme.theme();
            return forceOpaque(mixRgb(th.textPrimary(), th.accentSoft(), 0.28f));
        }
        return forceOpaque(metallicHighlightArgb);
    }

    public static int glowRgb(String effectColorSource, int glowArgb, int materialRgb) {
        if ("Custom".equals(effectColorSource)) {
            return forceOpaque(glowArgb);
        }
        if ("Theme".equals(effectColorSource)) {
            return forceOpaque(Theme.theme().accentSoft());
        }
        // Applies when the source is neither "Custom" nor "Theme". It lightens the material color
        // a quarter of the way toward white.
        return forceOpaque(mixRgb(materialRgb, 0xFFFFFFFF, 0.25f));
    }

    public static int shadowRgb(String effectColorSource, int shadowArgb, int materialRgb) {
        if ("Custom".equals(effectColorSource)) {
            return forceOpaque(shadowArgb);
        }
        if ("Theme".equals(effectColorSource)) {
            return forceOpaque(mixRgb(Theme.theme().windowBg(), Theme.theme().accent(), 0.08f));
        }
        // The default shadow moves the material color 72% of the way toward the fixed color
        // constant.
        return forceOpaque(mixRgb(materialRgb, 0xFF05070C, 0.72f));
    }
}
