package dev.loki.lovisual.render.engine.renderer.ui.runtime.style.token;

/**
 * Where children sit across a node's main axis.
 */
public enum UiAlign {
    START,
    CENTER,
    END,
    STRETCH
}
