/*
 * Lists the eight geometric shape kinds the UI drawer supports.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.shape;

public enum UiShapeKind {
    RECT,
    FLEXIBLE_BOX,
    CIRCLE,
    ARC,
    POLYGON,
    POLYLINE,
    BEZIER,
    SPLINE
}
