/*
 * Lists the three join styles used where stroked path segments meet.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.effect;

public enum UiPathJoin {
    MITER,
    BEVEL,
    ROUND
}
