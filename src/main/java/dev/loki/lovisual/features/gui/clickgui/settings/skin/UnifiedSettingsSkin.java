/*
 * Keeps the setting widgets' palette as public static ARGB ints. They hold built-in defaults until
 * syncTheme overwrites them from the current theme. The draw helpers read them at call time, so a
 * sync shows on the next frame drawn. The font and measuring helpers forward to ClickGuiFonts and
 * ClickGuiRenderer. The fill helpers take a strength that multiplies each colour's own alpha.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.skin;

import dev.loki.lovisual.features.gui.clickgui.font.ClickGuiFonts;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * The common skin of the setting widgets: colours copied from the current theme by
 * {@link #syncTheme()}, fonts, measuring and the card/surface/accent fills.
 */
public final class UnifiedSettingsSkin {
    /**
     * Colours are 0xAARRGGBB, with alpha in the top byte.
     */
    public static int TEXT_PRIMARY = 0xFFFFFFFF;
    public static int TEXT_MUTED = 0xFFA0A0B0;
    public static int TEXT_FAINT = 0x99A0A0B0;
    public static int ACCENT = 0xFF8C7CFF;
    public static int ACCENT_SOFT = 0x668C7CFF;
    public static int SURFACE = 0xFF24242C;
    public static int SURFACE_SOFT = 0xFF1C1C22;
    public static int SURFACE_HOVER = 0xFF30303A;
    public static float ACCENT_GRADIENT_ANGLE = 90.0f;

    private UnifiedSettingsSkin() {
    }

    public static void syncTheme() {
        Themes.Theme th = Theme.theme();
        TEXT_PRIMARY = th.textPrimary();
        TEXT_MUTED = th.textMuted();
        // Faint text is the muted colour with its alpha replaced by 150.
        TEXT_FAINT = withAlpha(th.textMuted(), 150);
        ACCENT = th.accent();
        ACCENT_SOFT = th.accentSoft();
        SURFACE = th.surface();
        // The soft surface is the theme's surface mixed with its window background at t 0.5.
        SURFACE_SOFT = mix(th.surface(), th.windowBg(), 0.5f);
        SURFACE_HOVER = th.surfaceHover();
    }

    public static TextRenderer fontRegular() {
        return ClickGuiFonts.getInterRegular();
    }

    public static TextRenderer fontMedium() {
        return ClickGuiFonts.getInterMedium();
    }

    public static TextRenderer fontSemibold() {
        return ClickGuiFonts.getOnestBold();
    }

    public static float textWidth(TextRenderer f, String s, float size) {
        return ClickGuiRenderer.textWidth(f, s, size);
    }

    public static float textHeight(TextRenderer f, float size) {
        return ClickGuiRenderer.textHeight(f, size);
    }

    public static String fit(TextRenderer f, String s, float size, float maxW) {
        return ClickGuiRenderer.fitText(f, s, size, maxW);
    }

    public static int mix(int a, int b, float t) {
        return ClickGuiRenderer.mixColor(a, b, t);
    }

    public static int withAlpha(int color, int alpha0to255) {
        // Clamps alpha to 0..255, replaces the top byte and keeps the RGB. For example,
        // withAlpha(0xFF24242C, 200) gives 0xC824242C, and an alpha of 300 acts as 255.
        return (Math.max(0, Math.min(255, alpha0to255)) << 24) | (color & 0xFFFFFF);
    }

    public static boolean inside(double mx, double my, float x, float y, float w, float h) {
        // Edges are inclusive on every side, so a zero-size box still matches the single point at
        // its corner.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /** A raised card; strength (0..1) scales its opacity. */
    public static void drawCard(float x, float y, float w, float h, float radius, float strength) {
        ClickGuiRenderer.drawRoundedRect(x, y, w, h, radius, scaled(SURFACE_SOFT, strength));
        ClickGuiRenderer.drawRoundedRectStroke(x, y, w, h, radius, 0.8f, scaled(withAlpha(TEXT_MUTED, 60), strength));
    }

    public static void drawSurface(float x, float y, float w, float h, float radius, float strength) {
        ClickGuiRenderer.drawRoundedRect(x, y, w, h, radius, scaled(SURFACE, strength));
    }

    public static void drawAccent(float x, float y, float w, float h, float radius, float strength) {
        ClickGuiRenderer.drawRoundedRectGradient(x, y, w, h, radius, accentGradientStart(strength), accentGradientEnd(strength),
                ACCENT_GRADIENT_ANGLE);
    }

    public static int accentGradientStart(float alpha) {
        return scaled(ACCENT, alpha);
    }

    public static int accentGradientEnd(float alpha) {
        // The gradient ends at ACCENT mixed with ACCENT_SOFT at t 0.5, with the caller's strength
        // applied on top.
        return scaled(mix(ACCENT, ACCENT_SOFT, 0.5f), alpha);
    }

    private static int scaled(int color, float strength) {
        // Multiplies the colour's existing alpha by strength clamped to 0..1, then rounds.
        // ACCENT_SOFT's alpha of 0x66 (102) at strength 0.5 becomes 51, and any strength of 1 or
        // more leaves the alpha unchanged.
        return withAlpha(color, Math.round(((color >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, strength))));
    }
}
