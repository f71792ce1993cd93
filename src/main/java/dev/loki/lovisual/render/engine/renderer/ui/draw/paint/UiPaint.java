package dev.loki.lovisual.render.engine.renderer.ui.draw.paint;

/**
 * The fill of a UI draw: one colour, a colour per corner (top left, top right, bottom right,
 * bottom left), or a linear gradient from topLeft (start) to topRight (end) at an angle.
 */
public record UiPaint(UiPaintKind kind, int solidColor, int topLeft, int topRight, int bottomRight, int bottomLeft,
                      float angleDeg, float offsetPx) {

    public static UiPaint solid(int argb) {
        return new UiPaint(UiPaintKind.SOLID, argb, argb, argb, argb, argb, 0f, 0f);
    }

    public static UiPaint corners(int tl, int tr, int br, int bl) {
        return new UiPaint(UiPaintKind.CORNER_GRADIENT, tl, tl, tr, br, bl, 0f, 0f);
    }

    public static UiPaint linear(int start, int end, float angleDeg, float offsetPx) {
        return new UiPaint(UiPaintKind.LINEAR_GRADIENT, start, start, end, end, start, angleDeg, offsetPx);
    }
}
