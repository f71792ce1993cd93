package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context;

/**
 * The coordinate space a UI tree is drawn in: the current one, the HUD's virtual units, or
 * framebuffer pixels.
 */
public enum UiProjectionMode {
    CURRENT,
    UNSCALED_LOGICAL,
    RAW_FRAMEBUFFER
}
