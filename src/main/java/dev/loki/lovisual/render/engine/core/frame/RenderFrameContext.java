package dev.loki.lovisual.render.engine.core.frame;

/**
 * One frame's render state handed to world command buffers.
 */
public record RenderFrameContext() {
}
