/*
 * Turns the current theme, plus the optional gradients of its theme entry, into one immutable
 * record of forty-two ARGB colours for the settings window, module cards and panels. current()
 * keeps the last result in static fields. It rebuilds through of() only when Theme.theme() or
 * Theme.currentEntry() returns a different object, compared by reference. of() derives every
 * colour with mix, darken and withAlpha, which are public and are also used elsewhere, for example
 * by CategoryComponent.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;

/**
 * The colours of the settings GUI, derived from the current (animated) theme and its gradients.
 * {@link #current()} rebuilds the set only when the theme or entry object changes.
 */
public record SettingsGuiPalette(
        int menuWindowBgLeft, int menuWindowBgRight, int menuWindowStroke, int menuShadow,
        int menuMaskLeft, int menuMaskRight, int menuLineLow, int menuLineMid, int menuLineStrong,
        int menuSweepStart, int menuSweepEnd, int menuHeaderText, int menuCategoryText,
        int menuCategoryHoverLeft, int menuCategoryHoverRight, int menuCategorySelectedLeft, int menuCategorySelectedRight,
        int moduleCardTop, int moduleCardTopStrong, int moduleCardBottom, int moduleCardBottomStrong,
        int moduleTitleText, int moduleDescriptionText, int moduleDividerStart, int moduleDividerEnd,
        int moduleScrollTrackA, int moduleScrollTrackB, int moduleScrollHandleA, int moduleScrollHandleB,
        int panelBgLeft, int panelBgRight, int panelStroke, int panelDivider, int panelText, int panelMuted,
        int panelPillBase, int panelPillActive, int panelBlurTint,
        int panelScrollTrackA, int panelScrollTrackB, int panelScrollHandleA, int panelScrollHandleB) {

    /**
     * Compared by reference with the live theme and entry on every current() call.
     */
    private static Themes.Theme cachedTheme;
    private static Themes.ThemeEntry cachedEntry;
    private static SettingsGuiPalette cached;

    public static SettingsGuiPalette current() {
        Themes.Theme theme = Theme.theme();
        Themes.ThemeEntry entry = Theme.currentEntry();
        if (cached == null || theme != cachedTheme || entry != cachedEntry) {
            cached = of(theme, entry);
            cachedTheme = theme;
            cachedEntry = entry;
        }
        return cached;
    }

    static SettingsGuiPalette of(Themes.Theme t, Themes.ThemeEntry e) {
        // A null entry, or a gradient that is absent or disabled, falls back to the flat theme
        // colour for both ends, so the result is flat.
        int winL = start(e == null ? null : e.windowGradient(), t.windowBg());
        int winR = end(e == null ? null : e.windowGradient(), t.windowBg());
        int cardL = start(e == null ? null : e.cardGradient(), t.cardDisabled());
        int cardR = end(e == null ? null : e.cardGradient(), t.cardDisabled());
        int strokeL = start(e == null ? null : e.strokeGradient(), t.windowStroke());
        int strokeR = end(e == null ? null : e.strokeGradient(), t.windowStroke());
        int text = t.textPrimary();
        int muted = t.textMuted();
        int accent = t.accent();
        // Arguments are positional and must follow the record's component order exactly; swapping
        // two ints still compiles and silently swaps two colours.
        return new SettingsGuiPalette(
                winL, winR, t.windowStroke(), withAlpha(0xFF000000, 120),
                withAlpha(darken(winL, 0.3F), 200), withAlpha(darken(winR, 0.3F), 200),
                withAlpha(t.strokeSoft(), 40), withAlpha(t.strokeSoft(), 90), withAlpha(strokeR, 150),
                withAlpha(accent, 0), withAlpha(accent, 220), text, muted,
                withAlpha(t.surfaceHover(), 120), withAlpha(t.surfaceHover(), 40),
                withAlpha(accent, 110), withAlpha(t.accentSoft(), 30),
                cardL, mix(cardL, t.surfaceHover(), 0.35F), darken(cardR, 0.08F), mix(cardR, t.surfaceHover(), 0.2F),
                text, muted, withAlpha(strokeL, 120), withAlpha(strokeR, 30),
                withAlpha(t.surface(), 120), withAlpha(t.surface(), 80), withAlpha(accent, 200), withAlpha(t.accentSoft(), 200),
                t.windowHeader(), mix(t.windowHeader(), t.surface(), 0.5F), t.windowStroke(), t.strokeSoft(), text, muted,
                withAlpha(t.surface(), 200), withAlpha(accent, 200), withAlpha(t.windowBg(), 120),
                withAlpha(t.surface(), 120), withAlpha(t.surface(), 80), withAlpha(accent, 200), withAlpha(t.accentSoft(), 200));
    }

    private static int start(Themes.GradientSpec g, int fallback) {
        return g != null && g.enabled() ? g.start() : fallback;
    }

    private static int end(Themes.GradientSpec g, int fallback) {
        return g != null && g.enabled() ? g.end() : fallback;
    }

    /** Channel-wise ARGB blend, t clamped to 0..1. */
    public static int mix(int a, int b, float t) {
        // Example: mix(0xFF000000, 0xFFFFFFFF, 0.5) keeps alpha 255 and moves each RGB channel
        // halfway from 0 toward 255, round(127.5) = 128, giving 0xFF808080. Because t is clamped,
        // each channel stays within 0..255.
        t = Math.max(0.0F, Math.min(1.0F, t));
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            out |= (Math.round(ca + (cb - ca) * t) & 0xFF) << shift;
        }
        return out;
    }

    /** Moves the RGB channels toward black by {@code amount} (0..1), keeping alpha. */
    public static int darken(int color, float amount) {
        // The target has the colour's own alpha byte with zero RGB, so alpha is left as is:
        // darken(0xFF646464, 0.3) moves each channel of 100 toward 0 by 30% to 70, giving
        // 0xFF464646.
        return mix(color, color & 0xFF000000, amount);
    }

    /** Replaces the alpha byte, clamped to 0..255. */
    public static int withAlpha(int color, int alpha0to255) {
        // Out-of-range alpha is clamped, so 300 gives 255 and -5 gives 0.
        return (Math.max(0, Math.min(255, alpha0to255)) << 24) | (color & 0x00FFFFFF);
    }
}
