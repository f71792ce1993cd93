/*
 * Pages of the themes settings screen, each with a translation key part and an English fallback
 * title.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.look;

import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;

public enum ThemesPage {
    THEMES("themes", "Themes"),
    HUD("hud", "HUD"),
    CLICKGUI("clickgui", "ClickGUI");

    private final String key;
    private final String fallbackTitle;

    ThemesPage(String key, String fallbackTitle) {
        this.key = key;
        this.fallbackTitle = fallbackTitle;
    }

    public String title() {
        // For HUD this looks up clickgui.settings.themes.page.hud, with "HUD" as the fallback.
        return ClickGuiI18n.tr("clickgui.settings.themes.page." + key, fallbackTitle);
    }
}
