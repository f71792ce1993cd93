/*
 * Three plain render-space constants, with no fields or behavior.
 */
package dev.loki.lovisual.features.gui.hud.anchor;

public enum HudRenderSpace {
    UNSCALED,
    UNSCALED_LOGICAL,
    SCALED
}
