/*
 * Resolves the six ui* colour fields of an Fps widget from either the current theme or the
 * widget's own colour settings. The remaining helpers report the colour mode and background
 * effect.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.stats;

import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class FpsPalette {
    private FpsPalette() {
    }

    /**
     * Any colorMode other than exactly "Theme", including "Custom", takes the settings branch at
     * the end and copies the six colours unchanged.
     */
    static void update(Fps host) {
        if (isThemeMode(host)) {
            // The user's background alpha is applied to both panel backgrounds, so theme colours
            // keep their hue but follow this setting.
            int panelAlpha = host.bgAlpha.get().intValue();
            host.uiBgPrimary = HudRenderUtil.setAlpha(Theme.theme().windowBg(), panelAlpha);
            // The secondary background blends the theme surface and window header colours with
            // factor 0.35 before the panel alpha is applied.
            host.uiBgSecondary = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(
                    Theme.theme().surface(),
                    Theme.theme().windowHeader(),
                    0.35f
            ), panelAlpha);
            // Stroke alpha is capped at 190, so a panel alpha of 255 gives 190 while 120 stays
            // 120.
            host.uiStroke = HudRenderUtil.setAlpha(
                    HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.40f),
                    Math.min(panelAlpha, 190)
            );
            host.uiIconColor = Theme.theme().textPrimary();
            host.uiValueColor = Theme.theme().textPrimary();
            host.uiMetaColor = Theme.theme().textMuted();
            return;
        }
        host.uiBgPrimary = host.bg.getArgb();
        host.uiBgSecondary = host.bg2.getArgb();
        host.uiStroke = host.stroke.getArgb();
        host.uiIconColor = host.iconColor.getArgb();
        host.uiValueColor = host.valueColor.getArgb();
        host.uiMetaColor = host.metaColor.getArgb();
    }

    /**
     * An exact, case-sensitive match, so "theme" or null does not count as theme mode.
     */
    static boolean isThemeMode(Fps host) {
        return "Theme".equals(host.colorMode.get());
    }

    static boolean isCustomMode(Fps host) {
        return "Custom".equals(host.colorMode.get());
    }

    /**
     * Delegates to HudBgStyles using the current bgEffect setting, as hasEffect does below.
     */
    static boolean isGlassEffect(Fps host) {
        return HudBgStyles.isGlass(host.bgEffect.get());
    }

    static boolean hasEffect(Fps host) {
        return HudBgStyles.hasEffect(host.bgEffect.get());
    }
}
