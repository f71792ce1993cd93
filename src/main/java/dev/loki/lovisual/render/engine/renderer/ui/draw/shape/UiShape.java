/*
 * Builds the geometry record of a recorded UI draw through static factories, each filling only the
 * fields its kind reads and leaving the rest zero, null or false. The rect factories all go
 * through the four-radius roundedRect. Circles and arcs store their radius in both w and h.
 * Polylines keep a trimmed copy of their points, and boxes copy their bounds next to the box
 * itself.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.shape;

import dev.loki.lovisual.render.engine.renderer.ui.draw.box.UiBoxShape;

/**
 * The geometry of a recorded UI draw. Rects keep their corner radii (top left, top right, bottom
 * right, bottom left); circles and arcs their centre (x, y) and radius (w); polylines a copy of
 * their points.
 */
public record UiShape(UiShapeKind kind, double x, double y, double w, double h, float[] radii,
                      float startDeg, float endDeg, double[] points, int pointCount, boolean closed, UiBoxShape box) {

    public static UiShape rect(double x, double y, double w, double h) {
        return roundedRect(x, y, w, h, 0f, 0f, 0f, 0f);
    }

    public static UiShape roundedRect(double x, double y, double w, double h, float radius) {
        return roundedRect(x, y, w, h, radius, radius, radius, radius);
    }

    public static UiShape roundedRect(double x, double y, double w, double h, float tl, float tr, float br, float bl) {
        return new UiShape(UiShapeKind.RECT, x, y, w, h, new float[]{tl, tr, br, bl}, 0f, 0f, null, 0, true, null);
    }

    public static UiShape circle(double cx, double cy, double r) {
        // A circle is a closed full sweep from 0 to 360 degrees, while an arc below keeps the
        // caller's sweep and is open.
        return new UiShape(UiShapeKind.CIRCLE, cx, cy, r, r, null, 0f, 360f, null, 0, true, null);
    }

    public static UiShape arc(double cx, double cy, double r, float startDeg, float endDeg) {
        return new UiShape(UiShapeKind.ARC, cx, cy, r, r, null, startDeg, endDeg, null, 0, false, null);
    }

    public static UiShape polyline(double[] points, int count, boolean closed) {
        // n is the number of whole (x, y) pairs kept: count limited to the pairs the array holds
        // and never below zero. For example, 5 doubles with count 4 give n = 2, and a null array
        // gives 0.
        int n = Math.max(0, Math.min(count, points == null ? 0 : points.length / 2));
        double[] copy = new double[n * 2];
        if (n > 0) System.arraycopy(points, 0, copy, 0, n * 2);
        // closed picks POLYGON over POLYLINE; x, y, w and h stay zero because only the points
        // describe the shape.
        return new UiShape(closed ? UiShapeKind.POLYGON : UiShapeKind.POLYLINE, 0, 0, 0, 0, null, 0f, 0f, copy, n, closed, null);
    }

    public static UiShape box(UiBoxShape box) {
        UiBoxShape.Bounds b = box.bounds();
        // The box's bounds are mirrored into x, y, w, h so this record carries them like the other
        // kinds.
        return new UiShape(UiShapeKind.FLEXIBLE_BOX, b.x(), b.y(), b.width(), b.height(), null, 0f, 0f, null, 0, true, box);
    }
}
