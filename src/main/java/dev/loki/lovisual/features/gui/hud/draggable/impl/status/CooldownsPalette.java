/*
 * Works out the cooldowns HUD colours and writes them into the host's ui* fields. The colours come
 * either from the global theme or from the host's own colour settings, chosen by its colorMode
 * value. updatePalette has to run before anything reads those fields. The smaller helpers test the
 * mode, check the background effect and pack an alpha byte into a colour.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class CooldownsPalette {
    private CooldownsPalette() {
    }

    static void updatePalette(Cooldowns host) {
        // Any colorMode other than "Theme", including "Custom", falls through to the
        // settings-based branch below.
        if (isThemeMode(host)) {
            int alpha = host.bgAlpha.get();

            int window = HudRenderUtil.setAlpha(Theme.theme().windowBg(), alpha);
            // Each theme layer gets a small alpha boost over bgAlpha, capped at 255. With bgAlpha
            // 250, header (264), surface (256) and deep (268) all clamp to 255.
            int header = HudRenderUtil.setAlpha(
                HudRenderUtil.mixColor(Theme.theme().windowHeader(), Theme.theme().surface(), 0.18f),
                Math.min(255, alpha + 14)
            );
            int surface = HudRenderUtil.setAlpha(
                HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowBg(), 0.22f),
                Math.min(255, alpha + 6)
            );
            int deep = HudRenderUtil.setAlpha(
                HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowHeader(), 0.42f),
                Math.min(255, alpha + 18)
            );

            // The four gradient corners blend the derived layers with each other, so they track
            // both the theme and the bgAlpha setting.
            host.uiHeaderLeft = HudRenderUtil.mixColor(header, window, 0.22f);
            host.uiHeaderRight = HudRenderUtil.mixColor(surface, header, 0.52f);
            host.uiBodyLeft = HudRenderUtil.mixColor(window, surface, 0.24f);
            host.uiBodyRight = HudRenderUtil.mixColor(deep, surface, 0.18f);

            // The outline alpha is held between 182 and 255, so the border stays visible on a
            // faint background. For example, bgAlpha 100 gives max(182, 136) = 182, while bgAlpha
            // 200 gives 236.
            host.uiOutline = HudRenderUtil.setAlpha(
                HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.18f),
                Math.min(255, Math.max(182, alpha + 36))
            );
            host.uiText = Theme.theme().textPrimary();
            host.uiTitleText = HudRenderUtil.mixColor(Theme.theme().textPrimary(), Theme.theme().accent(), 0.14f);
            host.uiMuted = HudRenderUtil.mixColor(Theme.theme().textMuted(), Theme.theme().textPrimary(), 0.16f);
            host.uiCounter = HudRenderUtil.mixColor(Theme.theme().accent(), Theme.theme().textPrimary(), 0.38f);
            host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.68f);
            // The blur tint mixes the right-hand header and body colours, then pulls the result
            // slightly toward the accent.
            host.uiBlurTint = HudRenderUtil.mixColor(
                HudRenderUtil.mixColor(host.uiHeaderRight, host.uiBodyRight, 0.5f),
                Theme.theme().accent(),
                0.14f
            );
            return;
        }

        // The header runs from bg to bg2, and the body starts from a bg/bg2 blend and ends at bg2.
        host.uiHeaderLeft = host.bg.getArgb();
        host.uiHeaderRight = host.bg2.getArgb();
        host.uiBodyLeft = HudRenderUtil.mixColor(host.bg.getArgb(), host.bg2.getArgb(), 0.15f);
        host.uiBodyRight = host.bg2.getArgb();

        host.uiOutline = host.stroke.getArgb();
        host.uiText = host.text.getArgb();
        host.uiTitleText = host.uiText;
        host.uiMuted = host.muted.getArgb();
        // The counter colour is the text colour blended by 0.20 with a fixed colour constant.
        host.uiCounter = HudRenderUtil.mixColor(host.text.getArgb(), 0xFFE1E1FF, 0.20f);
        host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.55f);

        host.uiBlurTint = HudRenderUtil.mixColor(host.uiHeaderLeft, host.uiBodyRight, 0.5f);
    }

    /**
     * Alpha is clamped to 0..255 and replaces the top byte, while the low 24 bits of rgb are kept.
     * For example, 0x80112233 with alpha 300 gives 0xFF112233.
     */
    static int withAlpha(int rgb, int alpha) {
        return (CooldownsAnimator.clamp255(alpha) << 24) | (rgb & 0x00FFFFFF);
    }

    static boolean isThemeMode(Cooldowns host) {
        return "Theme".equals(host.colorMode.get());
    }

    static boolean isCustomMode(Cooldowns host) {
        return "Custom".equals(host.colorMode.get());
    }

    static boolean hasEffect(Cooldowns host) {
        return HudBgStyles.hasEffect(host.bgEffect.get());
    }
}
