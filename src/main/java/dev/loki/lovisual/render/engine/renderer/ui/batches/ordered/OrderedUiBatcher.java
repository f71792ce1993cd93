/*
 * Collects ordered UI draw batches (shapes, blur, MSDF text, items and text) into an OrderState
 * between begin and flush, then renders them onto the main framebuffer's color view through
 * OrderedFlushRenderer. Every getOrCreate method returns null unless the batcher is active, so
 * begin must come first and callers must handle a null batch. When this instance is the global
 * Renderer2D.UI_BATCHER and the scheduler asks for deferral, flush passes its state to
 * OrderedDeferral instead of drawing. A flush with finish true that draws, fails or finds nothing
 * ends inactive, and statistics are reported to Renderer2D.BATCH_STATS on every path.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ItemBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.TextBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.flush.OrderedDeferral;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.flush.OrderedFlushRenderer;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.order.OrderState;
import dev.loki.lovisual.render.engine.renderer.ui.blur.kawase.SharedKawaseBlur;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;
import dev.loki.lovisual.render.engine.text.backend.placement.TextPlacementMode;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class OrderedUiBatcher {

    /**
     * Holds the ordered batch entries and pooled buffers; its order is cleared after each drawn or
     * failed flush, but retained buffers are released only by closeRetainedBuffers.
     */
    private final OrderState state = new OrderState();

    /**
     * Blur state shared by the flush passes; it is reset at begin, before each render and on every
     * teardown path.
     */
    private final SharedKawaseBlur blur = new SharedKawaseBlur();

    boolean active;
    /**
     * True only while flush runs; the finally block clears it even if rendering throws.
     */
    boolean flushing;

    public static void prewarmLiquidGlassBlur(Minecraft mc, @Nullable GpuTextureView sourceView,
                                              @Nullable GpuSampler sourceSampler, float screenW, float screenH,
                                              float uiScale) {
        SharedKawaseBlur.prewarmLiquidGlassBlur(mc, sourceView, sourceSampler, screenW, screenH, uiScale);
    }

    /**
     * Starts a batching phase by dropping any earlier order and blur state, then enabling
     * collection and statistics.
     */
    public void begin() {
        state.resetOrder();
        blur.reset();
        active = true;
        Renderer2D.BATCH_STATS.setActive(true);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFlushing() {
        return flushing;
    }

    public boolean hasPendingWork() {
        return state.hasPendingWork();
    }

    /**
     * Delegates to OrderState; returns null when inactive.
     */
    public DrawBatch getOrCreate(UiBatchType type, GpuTextureView view, GpuSampler sampler) {
        if (!active) return null;
        return state.getOrCreate(type, view, sampler);
    }

    public DrawBatch getOrCreateBlur(UiBatchType type, GpuTextureView view, GpuSampler sampler,
                                     Renderer2D.BlurQuality quality, float offsetPx) {
        if (!active) return null;
        return state.getOrCreateBlur(type, view, sampler, quality, offsetPx);
    }

    public DrawBatch getOrCreateMsdf(GpuTextureView view, GpuSampler sampler, float pxRange,
                                     int atlasWidth, int atlasHeight) {
        if (!active) return null;
        return state.getOrCreateMsdf(view, sampler, pxRange, atlasWidth, atlasHeight);
    }

    public ItemBatch getOrCreateItemBatch(@Nullable GuiGraphicsExtractor context, ItemStack stack) {
        if (!active) return null;
        return state.getOrCreateItemBatch(context, stack);
    }

    public TextBatch getOrCreateTextBatch(String label, GlyphFont font, RenderPipeline pipeline,
                                          TextPlacementMode placement, boolean liquidGlassText) {
        if (!active) return null;
        return state.getOrCreateTextBatch(label, font, pipeline, placement, liquidGlassText);
    }

    /**
     * With finish true the phase ends and the batcher deactivates after the work is handled; with
     * false it stays active so more batches can be collected in the same phase.
     */
    public void flush(boolean finish) {
        if (!active) return;

        // Only the instance currently installed as Renderer2D.UI_BATCHER can be deferred, and
        // deferral leaves this batcher's state untouched so the queued submit can draw it later.
        if (this == Renderer2D.UI_BATCHER && UiDeferredScheduler.shouldDefer()) {
            OrderedDeferral.defer(this, state, blur, finish);
            return;
        }

        flushing = true;
        try {
            // Nothing queued: record an empty flush, but still honour finish.
            if (!state.hasPendingWork()) {
                Renderer2D.BATCH_STATS.noteEmpty(active, state.poolTotal());
                finishPhase(finish);
                return;
            }

            // Each missing client, framebuffer or color view is recorded as a failure, and the
            // queued order is dropped rather than drawn.
            Minecraft mc = Minecraft.getInstance();
            if (mc == null) {
                flushFailed("mc null", finish);
                return;
            }

            RenderTarget fb = mc.gameRenderer.mainRenderTarget();
            if (fb == null) {
                flushFailed("framebuffer null", finish);
                return;
            }

            GpuTextureView mainColorView = fb.getColorTextureView();
            if (mainColorView == null) {
                flushFailed("framebuffer color view null", finish);
                return;
            }

            float screenW = mc.getWindow().getWidth();
            float screenH = mc.getWindow().getHeight();
            float uiScale = ViewportContext.getUiScale();
            // A zero or negative scale from the viewport falls back to 1 before it reaches the
            // flush renderer.
            if (uiScale <= 0f) uiScale = 1f;

            // Discard blur cached by an earlier flush so this flush's blur passes start from a
            // fresh state.
            blur.reset();

            OrderedFlushRenderer.FlushResult result = OrderedFlushRenderer.flush(
                    state, blur, mc, mainColorView, screenW, screenH, uiScale);

            // Read the entry count before resetOrder clears it.
            int batches = state.entryCount();
            Renderer2D.BATCH_STATS.update(active, batches, result.drawCalls(), result.vertices(), result.indices(),
                    state.poolTotal());
            Renderer2D.BATCH_STATS.addFrame(batches, result.drawCalls(), result.vertices(), result.indices());

            state.resetOrder();
            finishPhase(finish);
        } finally {
            flushing = false;
        }
    }

    /**
     * Prepares this instance to be installed as the global batcher after a deferral; active is
     * passed as !finish by OrderedDeferral.
     */
    public void prepareAsReplacement(boolean active) {
        state.resetOrder();
        blur.reset();
        this.active = active;
    }

    /**
     * Returns the batcher to idle with empty order and blur state; unlike deactivate it leaves
     * BATCH_STATS alone.
     */
    public void releaseAfterDeferred() {
        state.resetOrder();
        blur.reset();
        active = false;
        flushing = false;
    }

    /**
     * Same reset as releaseAfterDeferred, then closes the buffers OrderState retains.
     */
    public void closeRetainedBuffers() {
        state.resetOrder();
        blur.reset();
        active = false;
        flushing = false;
        state.closeRetained();
    }

    /**
     * Clears only the active flag and stats flag; queued entries stay until the next reset.
     */
    public void deactivate() {
        active = false;
        Renderer2D.BATCH_STATS.setActive(false);
    }

    /**
     * Records why the flush could not draw and drops the queued order so it is not drawn by a
     * later flush.
     */
    private void flushFailed(String reason, boolean finish) {
        Renderer2D.BATCH_STATS.noteFailure(reason);
        state.resetOrder();
        blur.reset();
        finishPhase(finish);
    }

    /**
     * With finish false nothing changes here, so the batcher keeps collecting.
     */
    private void finishPhase(boolean finish) {
        if (finish) {
            blur.reset();
            active = false;
            Renderer2D.BATCH_STATS.setActive(false);
        }
    }
}
