/*
 * Four plain horizontal anchor constants, with no fields or behavior.
 */
package dev.loki.lovisual.features.gui.hud.anchor;

public enum HudAnchorX {
    FREE,
    LEFT,
    CENTER,
    RIGHT
}
