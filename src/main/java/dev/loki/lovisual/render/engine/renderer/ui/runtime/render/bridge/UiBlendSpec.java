package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.bridge;

/**
 * How a node's colours blend over what is below: normally, or added (for glows).
 */
public enum UiBlendSpec {
    TRANSLUCENT,
    ADDITIVE
}
