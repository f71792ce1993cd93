/*
 * Scales the positions of placed widgets by the ratio of the new to the old screen size whenever
 * handleScreenResize sees a size different from the last one it recorded.
 */
package dev.loki.lovisual.features.gui.hud.draggable.render;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryWidgetStore;

/**
 * When the virtual screen changes size, moves each placed widget so it keeps its relative place.
 */
final class RegistryResizeHandler {
    private static int lastW, lastH;

    private RegistryResizeHandler() {
    }

    static void handleScreenResize(int screenW, int screenH) {
        if (screenW == lastW && screenH == lastH) return;
        // On the first call the stored size is still 0, so the size is only recorded. Example:
        // 320x240 to 640x480 gives sx = sy = 2, moving a widget at (10, 20) to (20, 40) with its
        // size unchanged.
        if (lastW > 0 && lastH > 0) {
            float sx = (float) screenW / lastW, sy = (float) screenH / lastH;
            for (DraggableHudElement w : RegistryWidgetStore.getWidgets()) {
                // Widgets without a position yet are left alone; they get their default position
                // later for the current screen.
                if (!w.isPositionInitialized()) continue;
                w.setBounds(w.getX() * sx, w.getY() * sy, w.getWidth(), w.getHeight());
            }
        }
        lastW = screenW;
        lastH = screenH;
    }
}
