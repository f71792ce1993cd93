/*
 * Settings categories, each with an English title. label() looks up clickgui.settings.category
 * plus the lowercased constant name, e.g. main_menu, and falls back to that title.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main;

import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;

enum Category {
    IMAGE("Image"), MAIN_MENU("Main menu"), SECURITY("Security"), UTILITY("Utility"), MISCELLANIOUS("Miscellanious");
    final String title;
    Category(String title) { this.title = title; }
    String label() { return ClickGuiI18n.tr("clickgui.settings.category." + name().toLowerCase(), title); }
}
