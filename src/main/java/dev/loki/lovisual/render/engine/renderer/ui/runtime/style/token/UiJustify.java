package dev.loki.lovisual.render.engine.renderer.ui.runtime.style.token;

/**
 * How children are spread along a node's main axis.
 */
public enum UiJustify {
    START,
    CENTER,
    END,
    SPACE_BETWEEN
}
