package dev.loki.lovisual.render.engine.core.frame;

/**
 * The frame handed to world command buffers; it carries no state, nothing builds one yet.
 */
public record RenderFrameContext() {
}
