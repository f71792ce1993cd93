/*
 * Fills the Potions HUD's shared ui* color fields from either the active theme or the host's own
 * color settings, and offers small helpers for mode checks and alpha packing. updatePalette writes
 * straight into the host, so the fields hold whichever mode was last applied.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class PotionsPalette {

    private PotionsPalette() {
    }

    /**
     * Both branches assign all twelve ui* fields, so no color from a previous mode survives a
     * switch.
     */
    static void updatePalette(Potions host) {
        if (isThemeMode(host)) {
            int alpha = host.bgAlpha.get().intValue();
            int base = HudRenderUtil.setAlpha(Theme.theme().windowBg(), alpha);
            // Header, surface and deep layers sit 14, 6 and 18 above bgAlpha, capped at 255 so the
            // value stays one byte; bgAlpha 250 gives a header alpha of 255, not 264.
            int header = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().windowHeader(), Theme.theme().surface(), 0.18f), Math.min(255, alpha + 14));
            int surface = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowBg(), 0.22f), Math.min(255, alpha + 6));
            int deep = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowHeader(), 0.42f), Math.min(255, alpha + 18));

            host.uiHeaderLeft = HudRenderUtil.mixColor(header, base, 0.22f);
            host.uiHeaderRight = HudRenderUtil.mixColor(surface, header, 0.52f);
            host.uiBodyLeft = HudRenderUtil.mixColor(base, surface, 0.24f);
            host.uiBodyRight = HudRenderUtil.mixColor(deep, surface, 0.18f);
            // Outline alpha is held between 182 and 255: bgAlpha 100 gives 182, and bgAlpha 200
            // gives 236.
            host.uiOutline = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.18f), Math.min(255, Math.max(182, alpha + 36)));
            host.uiText = Theme.theme().textPrimary();
            host.uiTitleText = HudRenderUtil.mixColor(Theme.theme().textPrimary(), Theme.theme().accent(), 0.14f);
            host.uiMuted = HudRenderUtil.mixColor(Theme.theme().textMuted(), Theme.theme().textPrimary(), 0.16f);
            host.uiCounter = HudRenderUtil.mixColor(Theme.theme().accent(), Theme.theme().textPrimary(), 0.38f);
            host.uiAmpText = HudRenderUtil.mixColor(Theme.theme().textPrimary(), Theme.theme().accent(), 0.22f);
            host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.68f);
            host.uiBlurTint = HudRenderUtil.mixColor(HudRenderUtil.mixColor(host.uiHeaderRight, host.uiBodyRight, 0.5f), Theme.theme().accent(), 0.14f);
            return;
        }

        // Any mode other than "Theme", including "Custom", falls through to the host's own color
        // settings.
        host.uiHeaderLeft = host.bg.getArgb();
        host.uiHeaderRight = host.bg2.getArgb();
        host.uiBodyLeft = HudRenderUtil.mixColor(host.bg.getArgb(), host.bg2.getArgb(), 0.15f);
        host.uiBodyRight = host.bg2.getArgb();
        host.uiOutline = host.stroke.getArgb();
        host.uiText = host.text.getArgb();
        host.uiTitleText = host.uiText;
        host.uiMuted = host.muted.getArgb();
        // The counter tint takes 20% of the fixed ARGB constant mixed into the text color.
        host.uiCounter = HudRenderUtil.mixColor(host.text.getArgb(), 0xFFE1E1FF, 0.20f);
        host.uiAmpText = host.uiText;
        host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.55f);
        host.uiBlurTint = HudRenderUtil.mixColor(host.uiHeaderLeft, host.uiBodyRight, 0.5f);
    }

    static int withAlpha(int rgb, int alpha) {
        // The alpha goes through PotionsAnimator.clamp255 before moving into bits 24–31; only the
        // low 24 RGB bits of rgb are kept, so its old alpha is dropped.
        return (PotionsAnimator.clamp255(alpha) << 24) | (rgb & 0x00FFFFFF);
    }

    static boolean isThemeMode(Potions host) {
        // Calling equals on the literal gives false, not an exception, when the setting returns
        // null.
        return "Theme".equals(host.colorMode.get());
    }

    static boolean isCustomMode(Potions host) {
        return "Custom".equals(host.colorMode.get());
    }

    static boolean hasEffect(Potions host) {
        return HudBgStyles.hasEffect(host.bgEffect.get());
    }
}
