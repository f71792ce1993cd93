package dev.loki.lovisual.render.engine.renderer.ui.draw.edge;

/**
 * The shape of one edge of a flexible box: straight, or with a notch of the given width and depth
 * cut into its centre.
 */
public record UiEdgeSpec(float notchWidth, float notchDepth) {
    public static final UiEdgeSpec STRAIGHT = new UiEdgeSpec(0f, 0f);

    public static UiEdgeSpec notchedCenter(float width, float depth) {
        return new UiEdgeSpec(Math.max(0f, width), Math.max(0f, depth));
    }

    public boolean notched() {
        return notchWidth > 0f && notchDepth > 0f;
    }
}
