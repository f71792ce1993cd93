package dev.loki.lovisual.features.gui.hud.draggable.interaction;

import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryAnchorLayout;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryState;

/**
 * Mouse drag of a widget in the HUD editor: the grab offset is kept while the mouse moves, the
 * widget stays inside the screen, and releasing saves the new position.
 */
public final class RegistryDragSession {
    private static float grabX, grabY;
    private static int lastScreenW, lastScreenH;

    private RegistryDragSession() {
    }

    public static void startDragging(DraggableHudElement w, float mouseX, float mouseY) {
        RegistryState.dragging = w;
        grabX = mouseX - w.getX();
        grabY = mouseY - w.getY();
    }

    public static void dragTo(float mouseX, float mouseY, int screenW, int screenH) {
        DraggableHudElement w = RegistryState.dragging;
        if (w == null) return;
        lastScreenW = screenW;
        lastScreenH = screenH;
        float nx = Math.max(0, Math.min(mouseX - grabX, screenW - w.getWidth()));
        float ny = Math.max(0, Math.min(mouseY - grabY, screenH - w.getHeight()));
        w.setPosition(nx, ny);
    }

    /** Ends the drag, anchors the widget where it was left (beside another or to screen edges) and saves it. */
    public static void stopDragging() {
        DraggableHudElement w = RegistryState.dragging;
        RegistryState.dragging = null;
        if (w == null) return;
        if (lastScreenW > 0) RegistryAnchorLayout.anchorWhereLeft(w, lastScreenW, lastScreenH);
        ConfigSerializer.save(w);
    }

    /** Ends any drag without saving. */
    public static void cancelDragging() {
        RegistryState.dragging = null;
    }
}
