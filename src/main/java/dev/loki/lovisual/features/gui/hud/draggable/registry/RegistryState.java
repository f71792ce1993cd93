package dev.loki.lovisual.features.gui.hud.draggable.registry;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;

/**
 * Shared registry flags: editor preview, the widget isolated in the editor, the widget being
 * dragged.
 */
public final class RegistryState {
    public static volatile boolean forceVisible;
    public static volatile String editorWidgetId;
    public static DraggableHudElement dragging;

    private RegistryState() {
    }
}
