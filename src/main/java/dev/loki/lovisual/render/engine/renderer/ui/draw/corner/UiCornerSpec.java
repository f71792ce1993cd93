package dev.loki.lovisual.render.engine.renderer.ui.draw.corner;

/**
 * How one corner of a flexible box is drawn: square, rounded with radii rx and ry, or cut off
 * (chamfered) by rx along each edge.
 */
public record UiCornerSpec(UiCornerMode mode, float rx, float ry) {
    private static final UiCornerSpec SQUARE = new UiCornerSpec(UiCornerMode.NONE, 0f, 0f);

    public static UiCornerSpec rounded(float rx, float ry) {
        return new UiCornerSpec(UiCornerMode.ROUNDED, Math.max(0f, rx), Math.max(0f, ry));
    }

    public static UiCornerSpec chamfered(float cut) {
        return new UiCornerSpec(UiCornerMode.CHAMFERED, Math.max(0f, cut), Math.max(0f, cut));
    }

    public static UiCornerSpec square() {
        return SQUARE;
    }
}
