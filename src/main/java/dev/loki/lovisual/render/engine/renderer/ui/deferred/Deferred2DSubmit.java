/*
 * Defines the contract for a deferred 2D draw that knows its layer, viewport and framebuffer
 * scissor, and is drawn later by calling submit.
 */
package dev.loki.lovisual.render.engine.renderer.ui.deferred;

import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

/**
 * Contract for deferred 2D submit records.
 */
public interface Deferred2DSubmit {
    Renderer2D.Deferred2DLayer layer();

    ViewportContext viewport();

    int[] framebufferScissor();

    void submit();

    /**
     * Does nothing by default, so only records that hold resources need to override it.
     */
    default void release() {
    }
}
