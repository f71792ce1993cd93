package dev.loki.lovisual.features.gui.hud.draggable.registry;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;

import java.util.Set;

/**
 * Places widgets: the default position on first use (unless one was saved), next to a parent
 * widget's side, or kept inside the screen.
 */
public final class RegistryAnchorLayout {
    private static final float GAP = 4F;

    private RegistryAnchorLayout() {
    }

    public static void ensurePositionInitialized(DraggableHudElement w, int screenW, int screenH) {
        if (w.isPositionInitialized()) return;
        w.applyDefaultPosition(screenW, screenH);
        w.markPositionInitialized();
    }

    /** Puts the widget beside its parent; the visited set stops anchor cycles. */
    @SuppressWarnings("unchecked")
    public static void applyAnchors(DraggableHudElement w, int screenW, int screenH, Set<?> visited) {
        Set<Object> seen = (Set<Object>) visited;
        if (!seen.add(w)) return;
        DraggableHudElement parent = RegistryWidgetStore.findById(w.getParentId());
        if (parent == null || parent == w) {
            applyScreenAnchor(w, screenW, screenH);
            return;
        }
        if (parent.getParentId() != null) applyAnchors(parent, screenW, screenH, seen);
        float px = parent.getX(), py = parent.getY();
        switch (w.getParentSide()) {
            case TOP -> w.setBounds(px, py - w.getHeight() - GAP, w.getWidth(), w.getHeight());
            case BOTTOM -> w.setBounds(px, py + parent.getHeight() + GAP, w.getWidth(), w.getHeight());
            case LEFT -> w.setBounds(px - w.getWidth() - GAP, py, w.getWidth(), w.getHeight());
            case RIGHT -> w.setBounds(px + parent.getWidth() + GAP, py, w.getWidth(), w.getHeight());
            default -> { }
        }
        applyScreenAnchor(w, screenW, screenH);
    }

    /** Keeps the widget's box on the screen. */
    public static void applyScreenAnchor(DraggableHudElement w, int screenW, int screenH) {
        float nx = Math.max(0, Math.min(w.getX(), screenW - w.getWidth()));
        float ny = Math.max(0, Math.min(w.getY(), screenH - w.getHeight()));
        if (nx != w.getX() || ny != w.getY()) w.setBounds(nx, ny, w.getWidth(), w.getHeight());
    }
}
