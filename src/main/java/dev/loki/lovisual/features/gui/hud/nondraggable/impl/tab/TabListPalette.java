/*
 * Holds the ARGB colours used to paint the tab list. update recomputes every field, either from
 * the active Theme or from colours the caller supplies, so the fields only hold usable values
 * after update has run. In both branches the fills are derived by blending a base background
 * toward white or black and then setting a fixed alpha.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class TabListPalette {
    int fillTop;
    int fillBottom;
    int fillHotspot;
    int stroke;
    int strokeSoft;
    int accent;
    int accentSoft;
    int accentGlow;
    int text;
    int muted;
    int rowFill;
    int rowAltFill;
    int rowHighlight;
    int pingChip;
    int divider;

    /**
     * When syncTheme is set, themeAlpha is applied only to the theme's window background and the
     * four colour arguments are not used. When it is clear, themeAlpha is not used.
     */
    void update(boolean syncTheme, int themeAlpha, int bgArgb, int accentArgb, int textArgb, int mutedArgb) {
        if (syncTheme) {
            int windowBg = HudRenderUtil.setAlpha(Theme.theme().windowBg(), themeAlpha);
            fillTop = HudRenderUtil.mixRgb(windowBg, 0xFFFFFF, 0.06f);
            fillBottom = HudRenderUtil.mixRgb(windowBg, 0x000000, 0.105f);
            fillHotspot = HudRenderUtil.mixColor(fillTop, Theme.theme().accentSoft(), 0.12f);
            stroke = Theme.theme().windowStroke();
            strokeSoft = Theme.theme().strokeSoft();
            accent = Theme.theme().accent();
            accentSoft = Theme.theme().accentSoft();
            // The glow is always fully opaque, whatever the theme accent's alpha is.
            accentGlow = HudRenderUtil.setAlpha(Theme.theme().accent(), 0xFF);
            text = Theme.theme().textPrimary();
            muted = Theme.theme().textMuted();
            rowFill = HudRenderUtil.setAlpha(Theme.theme().surface(), 0x7A);
            rowAltFill = HudRenderUtil.setAlpha(HudRenderUtil.mixRgb(Theme.theme().surface(), 0xFFFFFF, 0.026f), 0x64);
            rowHighlight = HudRenderUtil.setAlpha(HudRenderUtil.mixRgb(Theme.theme().surface(), 0xFFFFFF, 0.07f), 0x82);
            pingChip = HudRenderUtil.setAlpha(HudRenderUtil.mixRgb(Theme.theme().surface(), 0x000000, 0.05f), 0x80);
            divider = HudRenderUtil.setAlpha(Theme.theme().strokeSoft(), 0x60);
            return;
        }

        int baseBg = bgArgb;
        fillTop = HudRenderUtil.mixRgb(baseBg, 0xFFFFFF, 0.06f);
        fillBottom = HudRenderUtil.mixRgb(baseBg, 0x000000, 0.105f);

        // The OR forces an opaque alpha, so a caller colour passed with zero alpha still draws.
        accent = accentArgb | 0xFF000000;
        // The soft accent blends the accent with the background by 0.35 and then scales its alpha
        // by 0.55.
        accentSoft = HudRenderUtil.scaleAlpha(HudRenderUtil.mixColor(accent, baseBg, 0.35f), 0.55f);
        accentGlow = HudRenderUtil.setAlpha(accent, 0xFF);
        // fillHotspot reads accentSoft, so it has to be computed after accentSoft in this branch.
        fillHotspot = HudRenderUtil.mixColor(fillTop, accentSoft, 0.12f);

        text = textArgb | 0xFF000000;
        muted = mutedArgb | 0xFF000000;
        // Without a theme, the strokes are derived from the caller's colours: one from the accent
        // lightened toward white, the other from the muted colour blended into the background,
        // each with reduced alpha.
        stroke = HudRenderUtil.scaleAlpha(HudRenderUtil.mixColor(accent, 0xFFFFFFFF, 0.18f), 0.62f);
        strokeSoft = HudRenderUtil.scaleAlpha(HudRenderUtil.mixColor(muted, baseBg, 0.42f), 0.42f);
        rowFill = HudRenderUtil.setAlpha(HudRenderUtil.mixRgb(baseBg, 0xFFFFFF, 0.045f), 0x7A);
        rowAltFill = HudRenderUtil.setAlpha(HudRenderUtil.mixRgb(baseBg, 0xFFFFFF, 0.024f), 0x64);
        rowHighlight = HudRenderUtil.setAlpha(HudRenderUtil.mixRgb(baseBg, 0xFFFFFF, 0.075f), 0x82);
        pingChip = HudRenderUtil.setAlpha(HudRenderUtil.mixRgb(baseBg, 0x000000, 0.06f), 0x80);
        // The divider reuses the muted text colour at a low alpha of 0x48.
        divider = HudRenderUtil.setAlpha(muted, 0x48);
    }
}
