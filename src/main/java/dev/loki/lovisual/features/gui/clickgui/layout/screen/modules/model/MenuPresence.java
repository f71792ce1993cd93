package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model;

/**
 * Snapshot of the modules menu for mirroring: hovered category (-1 none) and module row (255 none),
 * whether a settings page or search is open, the cursor normalised to the panel row (0..1), the
 * button state and the scroll position (0..255).
 */
public record MenuPresence(int category, int moduleIndex, boolean settingsOpen, boolean searching,
                           float x, float y, boolean pressed, int scroll) {
}
