/*
 * Lists the three cap styles for the open ends of stroked paths.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.effect;

public enum UiPathCap {
    BUTT,
    SQUARE,
    ROUND
}
