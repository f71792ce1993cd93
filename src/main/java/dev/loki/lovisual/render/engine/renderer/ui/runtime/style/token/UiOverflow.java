package dev.loki.lovisual.render.engine.renderer.ui.runtime.style.token;

/**
 * What happens to children drawn past a node's bounds: shown, or clipped.
 */
public enum UiOverflow {
    VISIBLE,
    HIDDEN
}
