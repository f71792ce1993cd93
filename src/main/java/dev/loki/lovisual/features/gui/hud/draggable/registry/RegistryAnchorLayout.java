package dev.loki.lovisual.features.gui.hud.draggable.registry;

import dev.loki.lovisual.features.gui.hud.anchor.HudAnchorX;
import dev.loki.lovisual.features.gui.hud.anchor.HudAnchorY;
import dev.loki.lovisual.features.gui.hud.anchor.WidgetAnchorSide;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;

import java.util.Set;

/**
 * Places widgets: the default position on first use (unless one was saved), next to a parent
 * widget's side, or against the screen edges they are anchored to and kept inside the screen.
 */
public final class RegistryAnchorLayout {
    private static final float GAP = 4F;
    private static final float SNAP = 6F;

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

    /** Puts the widget against the screen edge or centre it is anchored to, and keeps its box on the screen. */
    public static void applyScreenAnchor(DraggableHudElement w, int screenW, int screenH) {
        float ax = switch (w.getAnchorX()) {
            case LEFT -> 0;
            case CENTER -> (screenW - w.getWidth()) / 2F;
            case RIGHT -> screenW - w.getWidth();
            case FREE -> w.getX();
        };
        float ay = switch (w.getAnchorY()) {
            case TOP -> 0;
            case CENTER -> (screenH - w.getHeight()) / 2F;
            case BOTTOM -> screenH - w.getHeight();
            case FREE -> w.getY();
        };
        float nx = Math.max(0, Math.min(ax, screenW - w.getWidth()));
        float ny = Math.max(0, Math.min(ay, screenH - w.getHeight()));
        if (nx != w.getX() || ny != w.getY()) w.setBounds(nx, ny, w.getWidth(), w.getHeight());
    }

    /**
     * Anchors a widget where it was left: beside another widget whose side it touches (within
     * SNAP), else to each screen edge or centre line it touches; otherwise it is free.
     */
    public static void anchorWhereLeft(DraggableHudElement w, int screenW, int screenH) {
        float x = w.getX(), y = w.getY(), r = x + w.getWidth(), b = y + w.getHeight();
        for (DraggableHudElement o : RegistryWidgetStore.getWidgets()) {
            if (o == w || !o.isEnabled() || w.getId().equals(o.getParentId())) continue;
            boolean overlapX = x < o.getX() + o.getWidth() && r > o.getX();
            boolean overlapY = y < o.getY() + o.getHeight() && b > o.getY();
            WidgetAnchorSide side = overlapX && Math.abs(y - (o.getY() + o.getHeight() + GAP)) <= SNAP ? WidgetAnchorSide.BOTTOM
                    : overlapX && Math.abs(b + GAP - o.getY()) <= SNAP ? WidgetAnchorSide.TOP
                    : overlapY && Math.abs(x - (o.getX() + o.getWidth() + GAP)) <= SNAP ? WidgetAnchorSide.RIGHT
                    : overlapY && Math.abs(r + GAP - o.getX()) <= SNAP ? WidgetAnchorSide.LEFT : WidgetAnchorSide.NONE;
            if (side != WidgetAnchorSide.NONE) {
                w.setAnchors(o.getId(), side, HudAnchorX.FREE, HudAnchorY.FREE);
                return;
            }
        }
        HudAnchorX ax = x <= SNAP ? HudAnchorX.LEFT : r >= screenW - SNAP ? HudAnchorX.RIGHT
                : Math.abs((x + r) / 2F - screenW / 2F) <= SNAP ? HudAnchorX.CENTER : HudAnchorX.FREE;
        HudAnchorY ay = y <= SNAP ? HudAnchorY.TOP : b >= screenH - SNAP ? HudAnchorY.BOTTOM
                : Math.abs((y + b) / 2F - screenH / 2F) <= SNAP ? HudAnchorY.CENTER : HudAnchorY.FREE;
        w.setAnchors(null, WidgetAnchorSide.NONE, ax, ay);
    }
}
