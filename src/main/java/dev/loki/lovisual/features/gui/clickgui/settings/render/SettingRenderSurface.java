package dev.loki.lovisual.features.gui.clickgui.settings.render;

/**
 * Where a setting is drawn: the compact modules-menu panel, or the settings pages and side panel.
 */
public enum SettingRenderSurface {
    MODULES,
    SETTINGS
}
