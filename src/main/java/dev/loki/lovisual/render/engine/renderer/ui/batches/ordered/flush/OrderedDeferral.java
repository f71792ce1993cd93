/*
 * Passes an ordered batcher's pending work to UiDeferredScheduler for later submission instead of
 * drawing it now. It closes any meshes still building, totals their vertices and indices for
 * statistics, enqueues the batcher with the current layer, viewport snapshot and scissor, then
 * installs a fresh batcher as Renderer2D.UI_BATCHER so drawing can continue without touching the
 * queued state.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.flush;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.TextBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.OrderedUiBatcher;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.order.OrderState;
import dev.loki.lovisual.render.engine.renderer.ui.blur.kawase.SharedKawaseBlur;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.DeferredOrderedSubmit;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

public final class OrderedDeferral {

    private OrderedDeferral() {}

    public static void defer(OrderedUiBatcher batcher, OrderState state, SharedKawaseBlur blur, boolean finish) {
        // With nothing to queue, only statistics and the finish teardown happen, and this batcher
        // stays installed.
        if (!state.hasPendingWork()) {
            Renderer2D.BATCH_STATS.noteEmpty(batcher.isActive(), state.poolTotal());
            if (finish) {
                blur.reset();
                batcher.deactivate();
            }
            return;
        }

        int batches = state.entryCount();
        int vertices = 0;
        int indices = 0;
        for (Object entry : state.entries()) {
            if (entry instanceof DrawBatch drawBatch) {
                // Meshes still open are ended here so their counts are final and the queued batch
                // holds finished geometry.
                if (drawBatch.mesh.isBuilding()) drawBatch.mesh.end();
                vertices += drawBatch.mesh.getVertexCount();
                indices += drawBatch.mesh.getIndicesCount();
            } else if (entry instanceof TextBatch textBatch && textBatch.mesh != null) {
                if (textBatch.mesh.isBuilding()) textBatch.mesh.end();
                vertices += textBatch.mesh.getVertexCount();
                indices += textBatch.mesh.getIndicesCount();
            }
        }

        // Queue this batcher for later submission and hand out a fresh one for further drawing.
        UiDeferredScheduler.enqueue(new DeferredOrderedSubmit(
                UiDeferredScheduler.layerForCurrentPhase(state.onlyItems()),
                UiDeferredScheduler.snapshotViewport(),
                ScissorFunction.currentFramebufferScissor(),
                batcher));

        // The replacement is active only when the phase continues, matching what finishPhase does
        // for an immediate flush.
        OrderedUiBatcher replacement = UiDeferredScheduler.obtainBatcher();
        replacement.prepareAsReplacement(!finish);
        Renderer2D.UI_BATCHER = replacement;

        // Draw calls are reported as 0 because nothing has been drawn yet; the counts come from
        // the queued meshes.
        Renderer2D.BATCH_STATS.update(batcher.isActive(), batches, 0, vertices, indices, state.poolTotal());
        Renderer2D.BATCH_STATS.setActive(!finish);
    }
}
