package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

/**
 * Which HUD widgets show while a widget's settings are open: all enabled ones, or only the one
 * being edited.
 */
enum HudPreviewMode {
    ALL_ENABLED,
    ONLY_SELECTED
}
