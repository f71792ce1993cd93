/*
 * Five plain side constants, NONE first, with no fields or behavior.
 */
package dev.loki.lovisual.features.gui.hud.anchor;

public enum WidgetAnchorSide {
    NONE,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
