/*
 * Fills a SpeedBps widget's cached ui* colors, either derived from the active theme or copied from
 * the widget's own color settings. update writes straight into the host's fields, so they hold
 * whatever the last call produced.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.metrics;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class SpeedBpsPalette {

    private SpeedBpsPalette() {
    }

    static void update(SpeedBps host) {
        if (host.isThemeMode()) {
            // In theme mode the bgAlpha setting becomes the alpha of both background fills, and
            // the stroke alpha is capped at 190; for example alpha 255 gives a stroke alpha of
            // 190, while alpha 120 keeps 120.
            int panelAlpha = host.bgAlpha.get().intValue();
            host.uiBgPrimary = HudRenderUtil.setAlpha(Theme.theme().windowBg(), panelAlpha);
            host.uiBgSecondary = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowHeader(), 0.35F), panelAlpha);
            host.uiStroke = HudRenderUtil.setAlpha(
                    HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.4F),
                    Math.min(panelAlpha, 190)
            );
            host.uiIconColor = Theme.theme().textPrimary();
            host.uiValueColor = Theme.theme().textPrimary();
            host.uiMetaColor = Theme.theme().textMuted();
            return;
        }

        // Otherwise each color is copied from its own setting's ARGB unchanged, so bgAlpha has no
        // effect here.
        host.uiBgPrimary = host.bg.getArgb();
        host.uiBgSecondary = host.bg2.getArgb();
        host.uiStroke = host.stroke.getArgb();
        host.uiIconColor = host.iconColor.getArgb();
        host.uiValueColor = host.valueColor.getArgb();
        host.uiMetaColor = host.metaColor.getArgb();
    }
}
