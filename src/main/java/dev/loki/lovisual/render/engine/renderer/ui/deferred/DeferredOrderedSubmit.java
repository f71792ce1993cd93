package dev.loki.lovisual.render.engine.renderer.ui.deferred;

import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.OrderedUiBatcher;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;
import dev.loki.lovisual.render.engine.rhi.scissor.GlobalScissorState;

/**
 * An ordered batcher queued for a later HUD layer, with the viewport and framebuffer scissor it
 * was drawn under.
 */
public record DeferredOrderedSubmit(Renderer2D.Deferred2DLayer layer, ViewportContext viewport,
                                    int[] framebufferScissor, OrderedUiBatcher batcher) implements Deferred2DSubmit {
    @Override
    public void submit() {
        if (viewport != null) viewport.restore();
        int[] s = framebufferScissor;
        if (s != null) GlobalScissorState.push(s[0], s[1], s[2], s[3]);
        try {
            // The queued batcher is not the global one, so this flush draws instead of deferring.
            batcher.flush(true);
        } finally {
            if (s != null) GlobalScissorState.pop();
        }
    }

    @Override
    public void release() {
        batcher.releaseAfterDeferred();
        UiDeferredScheduler.recycle(batcher);
    }
}
