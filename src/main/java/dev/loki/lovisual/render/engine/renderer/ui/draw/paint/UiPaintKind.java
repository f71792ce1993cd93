/*
 * Lists the four ways a UI shape can be filled with paint.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.paint;

public enum UiPaintKind {
    SOLID,
    CORNER_GRADIENT,
    LINEAR_GRADIENT,
    TEXTURE
}
