package dev.loki.lovisual.render.engine.renderer.ui.deferred.sched;

import dev.loki.lovisual.mixininterface.render.IGuiGraphics;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.OrderedUiBatcher;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.Deferred2DSubmit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Queues UI work drawn while the game's GUI is still being collected, to be submitted when the
 * GUI reaches the matching HUD layer, and keeps spare batchers for the global one to be swapped to.
 */
public final class UiDeferredScheduler {
    private static final List<Deferred2DSubmit> QUEUE = new ArrayList<>();
    private static final ArrayDeque<OrderedUiBatcher> SPARE = new ArrayDeque<>();
    private static Renderer2D.Deferred2DLayer deferringLayer;

    private UiDeferredScheduler() {
    }

    /** Starts (layer) or stops (null) deferring flushes of the global batcher to that HUD layer. */
    public static void deferTo(Renderer2D.Deferred2DLayer layer) {
        deferringLayer = layer;
    }

    /**
     * Draws a HUD layer while the game's GUI is collected: its flushes wait in the queue, and the
     * markers placed after it take them, to submit them where the GUI renderer draws that layer, the items last.
     */
    public static void deferHudLayer(GuiGraphicsExtractor ctx, Runnable layer) {
        if (!(ctx instanceof IGuiGraphics graphics)) {
            layer.run();
            return;
        }
        deferTo(Renderer2D.Deferred2DLayer.HUD);
        try {
            layer.run();
        } finally {
            deferTo(null);
            graphics.lovisual$addDeferredHudMarker(Renderer2D.Deferred2DLayer.HUD);
            graphics.lovisual$addDeferredHudMarker(Renderer2D.Deferred2DLayer.ITEMS);
        }
    }

    public static boolean shouldDefer() {
        return deferringLayer != null;
    }

    public static void enqueue(Deferred2DSubmit submit) {
        QUEUE.add(submit);
    }

    /** Item-only work goes to the item layer so it stays above the panels drawn before it. */
    public static Renderer2D.Deferred2DLayer layerForCurrentPhase(boolean onlyItems) {
        if (onlyItems) return Renderer2D.Deferred2DLayer.ITEMS;
        return deferringLayer != null ? deferringLayer : Renderer2D.Deferred2DLayer.HUD;
    }

    public static ViewportContext snapshotViewport() {
        return ViewportContext.snapshot();
    }

    public static OrderedUiBatcher obtainBatcher() {
        OrderedUiBatcher spare = SPARE.poll();
        return spare != null ? spare : new OrderedUiBatcher();
    }

    public static void recycle(OrderedUiBatcher batcher) {
        if (batcher != Renderer2D.UI_BATCHER) SPARE.push(batcher);
    }

    /** Takes, in queue order, every queued draw of the layer, for the marker placed now to submit when it is drawn. */
    public static List<Deferred2DSubmit> takeLayer(Renderer2D.Deferred2DLayer layer) {
        List<Deferred2DSubmit> taken = new ArrayList<>();
        QUEUE.removeIf(submit -> submit.layer() == layer && taken.add(submit));
        return taken;
    }

    /** Submits and releases the draws in their order. */
    public static void submit(List<Deferred2DSubmit> submits) {
        for (Deferred2DSubmit submit : submits) {
            try {
                submit.submit();
            } finally {
                submit.release();
            }
        }
    }
}
