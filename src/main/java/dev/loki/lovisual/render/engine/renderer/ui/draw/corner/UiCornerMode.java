/*
 * Lists the five corner treatments a UI shape can choose between.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.corner;

public enum UiCornerMode {
    NONE,
    ROUNDED,
    CHAMFERED,
    NOTCHED,
    CUSTOM_POLYGON
}
