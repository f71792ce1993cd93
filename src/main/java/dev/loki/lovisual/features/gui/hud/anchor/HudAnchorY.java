/*
 * Four plain vertical anchor constants, with no fields or behavior.
 */
package dev.loki.lovisual.features.gui.hud.anchor;

public enum HudAnchorY {
    FREE,
    TOP,
    CENTER,
    BOTTOM
}
