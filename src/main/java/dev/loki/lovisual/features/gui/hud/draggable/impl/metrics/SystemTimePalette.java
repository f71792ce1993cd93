/*
 * Fills a SystemTime widget's cached ui* colors from the active theme or from the widget's own
 * color settings, writing straight into the host's fields. Unlike the speed palette it sets no
 * meta text color, only background, stroke, icon and value colors.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.metrics;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class SystemTimePalette {

    private SystemTimePalette() {
    }

    static void update(SystemTime host) {
        if (host.isThemeMode()) {
            // Both background fills take bgAlpha as their alpha, while the stroke alpha is capped
            // at 190, so alpha 255 yields a stroke alpha of 190.
            int panelAlpha = host.bgAlpha.get().intValue();
            host.uiBgPrimary = HudRenderUtil.setAlpha(Theme.theme().windowBg(), panelAlpha);
            host.uiBgSecondary = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowHeader(), 0.35F), panelAlpha);
            host.uiStroke = HudRenderUtil.setAlpha(
                    HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.4F),
                    Math.min(panelAlpha, 190)
            );
            host.uiIconColor = Theme.theme().textPrimary();
            host.uiValueColor = Theme.theme().textPrimary();
            return;
        }

        // In custom mode each color is the setting's ARGB unchanged, so bgAlpha does not apply.
        host.uiBgPrimary = host.bg.getArgb();
        host.uiBgSecondary = host.bg2.getArgb();
        host.uiStroke = host.stroke.getArgb();
        host.uiIconColor = host.iconColor.getArgb();
        host.uiValueColor = host.valueColor.getArgb();
    }
}
