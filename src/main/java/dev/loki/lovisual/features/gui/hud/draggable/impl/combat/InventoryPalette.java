/*
 * Recomputes the colors an Inventory panel draws with and stores them in the host's ui fields. In
 * theme mode they are blended from the current theme and the host's background alpha setting.
 * Otherwise they come from the host's own color settings. Each call overwrites every one of these
 * fields, so the palette reflects setting changes only after it runs again.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.combat;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class InventoryPalette {
    private InventoryPalette() {}

    static void updatePalette(Inventory host) {
        if (host.isThemeMode()) {
            // Layers get alpha a little above the chosen background alpha, capped at 255 by
            // Math.min so the sum never leaves the byte range; an alpha of 250 gives the header
            // 255, not 264.
            int alpha = host.bgAlpha.get().intValue();
            int windowBg = HudRenderUtil.setAlpha(Theme.theme().windowBg(), alpha);
            int windowHeader = HudRenderUtil.setAlpha(
                HudRenderUtil.mixColor(Theme.theme().windowHeader(), Theme.theme().surface(), 0.18f),
                Math.min(255, alpha + 14));
            int surface = HudRenderUtil.setAlpha(
                HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowBg(), 0.22f),
                Math.min(255, alpha + 6));
            int surfaceMuted = HudRenderUtil.setAlpha(
                HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowHeader(), 0.42f),
                Math.min(255, alpha + 18));

            host.uiHeaderLeft = HudRenderUtil.mixColor(windowHeader, windowBg, 0.22f);
            host.uiHeaderRight = HudRenderUtil.mixColor(surface, windowHeader, 0.52f);
            host.uiBodyLeft = HudRenderUtil.mixColor(windowBg, surface, 0.24f);
            host.uiBodyRight = HudRenderUtil.mixColor(surfaceMuted, surface, 0.18f);
            // Outline alpha is held between 182 and 255: alpha 100 gives max(182, 136) = 182, and
            // alpha 230 gives min(255, 266) = 255.
            host.uiOutline = HudRenderUtil.setAlpha(
                HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.18f),
                Math.min(255, Math.max(182, alpha + 36)));
            host.uiText = Theme.theme().textPrimary();
            host.uiTitleText = HudRenderUtil.mixColor(Theme.theme().textPrimary(), Theme.theme().accent(), 0.14f);
            host.uiMuted = HudRenderUtil.mixColor(Theme.theme().textMuted(), Theme.theme().textPrimary(), 0.16f);
            host.uiCounter = HudRenderUtil.mixColor(Theme.theme().accent(), Theme.theme().textPrimary(), 0.38f);
            // Both dividers are faded copies of uiMuted, so they must follow its assignment.
            host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.68f);
            host.uiGridDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.28f);
            // Built from the right-side header and body colors set above, so it must stay after
            // them.
            host.uiBlurTint = HudRenderUtil.mixColor(HudRenderUtil.mixColor(host.uiHeaderRight, host.uiBodyRight, 0.5f), Theme.theme().accent(), 0.14f);
            // The return keeps the custom branch from overwriting the theme colors.
            return;
        }
        host.uiHeaderLeft = host.bg.getArgb();
        host.uiHeaderRight = host.bg2.getArgb();
        host.uiBodyLeft = HudRenderUtil.mixColor(host.bg.getArgb(), host.bg2.getArgb(), 0.15f);
        host.uiBodyRight = host.bg2.getArgb();
        host.uiOutline = host.stroke.getArgb();
        host.uiText = host.text.getArgb();
        // Custom mode uses one text color for both title and body.
        host.uiTitleText = host.uiText;
        host.uiMuted = host.muted.getArgb();
        // The counter blends the custom text color with a fixed ARGB constant.
        host.uiCounter = HudRenderUtil.mixColor(host.text.getArgb(), 0xFFE1E1FF, 0.20f);
        host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.55f);
        host.uiGridDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.20f);
        host.uiBlurTint = HudRenderUtil.mixColor(host.uiHeaderLeft, host.uiBodyRight, 0.5f);
    }
}
