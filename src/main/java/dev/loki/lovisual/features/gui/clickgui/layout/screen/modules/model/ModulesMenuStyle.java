/*
 * Supplies the modules-menu colours as ARGB ints, each looked up from Theme.theme() at call time
 * rather than stored. Most entries pass a theme colour through scale, which multiplies its
 * existing alpha byte by a fraction. The float overloads multiply that fraction by the caller's
 * alpha, so a fading element fades its colours too. panelBgGlassDark instead forces full opacity,
 * and shadow is a fixed colour that does not depend on the theme.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model;

import dev.loki.lovisual.features.theme.Theme;

/**
 * The modules-menu palette, read from the current theme on every call so theme switches show at
 * once. The float overloads scale the colour's alpha by {@code alpha} (0..1).
 */
public final class ModulesMenuStyle {
    private ModulesMenuStyle() {
    }

    public static int text() {
        return Theme.theme().textPrimary();
    }

    public static int textMuted() {
        return Theme.theme().textMuted();
    }

    public static int textFaint() {
        return scale(textMuted(), 0.55F);
    }

    public static int split() {
        return scale(Theme.theme().strokeSoft(), 0.6F);
    }

    public static int panelBgGlassDark() {
        return opaque(Theme.theme().windowBg());
    }

    public static int shadow() {
        return 0x78000000;
    }

    public static int rowHover() {
        return scale(Theme.theme().surfaceHover(), 0.45F);
    }

    public static int rowHoverGlow(float alpha) {
        return scale(Theme.theme().accent(), 0.22F * alpha);
    }

    public static int scrollTrackA(float alpha) {
        return scale(Theme.theme().surface(), 0.5F * alpha);
    }

    public static int scrollTrackB(float alpha) {
        return scale(Theme.theme().surface(), 0.3F * alpha);
    }

    public static int scrollHandleA(float alpha) {
        return scale(Theme.theme().accent(), 0.85F * alpha);
    }

    public static int scrollHandleB(float alpha) {
        return scale(Theme.theme().accentSoft(), 0.85F * alpha);
    }

    private static int opaque(int color) {
        return 0xFF000000 | (color & 0x00FFFFFF);
    }

    /**
     * The fraction is clamped to 0..1 first, so scrollHandleA(2) computes 0.85 x 2 = 1.7, which
     * clamps to 1 and leaves alpha unchanged. A fully opaque colour scaled by 0.55 gets alpha
     * round(255 x 0.55) = 140. RGB is never touched.
     */
    private static int scale(int color, float alpha) {
        float a = Math.max(0.0F, Math.min(1.0F, alpha));
        return (Math.round(((color >>> 24) & 0xFF) * a) << 24) | (color & 0x00FFFFFF);
    }
}
