/*
 * Replays the UI entries recorded in an OrderState in their stored order, so items, text and shape
 * batches keep their relative layering, and returns totals of draw calls, vertices and indices. A
 * single Ctx carries the target, screen size, scale, blur and running totals through every entry
 * and is handed to the draw-batch and liquid-glass-text flushes. Before the loop, the world-copy
 * source for liquid glass is resolved once, and only if some entry needs it. The UIBatch uniform
 * and the effects buffer are created on first use and reused for the rest of the flush.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.flush;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ItemBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.TextBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.order.OrderState;
import dev.loki.lovisual.render.engine.renderer.ui.blur.UiBlurResources;
import dev.loki.lovisual.render.engine.renderer.ui.blur.kawase.SharedKawaseBlur;
import dev.loki.lovisual.render.engine.text.render.TextRenderSystem;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.uniform.impl.ui.UIBatchUniforms;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

public final class OrderedFlushRenderer {
    private OrderedFlushRenderer() {
    }

    /**
     * Totals for one flush; drawCalls can exceed one per batch because blur passes and composite
     * draws are added too.
     */
    public record FlushResult(int drawCalls, int vertices, int indices) {
    }

    public static FlushResult flush(
            OrderState state,
            SharedKawaseBlur blur,
            Minecraft mc,
            GpuTextureView mainColorView,
            float screenW,
            float screenH,
            float uiScale
    ) {
        Ctx ctx = new Ctx(blur, mc, mainColorView, screenW, screenH, uiScale);
        if (hasLiquidGlass(state.entries())) resolveLiquidSource(ctx);

        // Entries that are neither item nor text batches are cast to DrawBatch, so any other type
        // in the list throws ClassCastException.
        for (Object entry : state.entries()) {
            if (entry instanceof ItemBatch itemBatch) {
                // Empty item batches are skipped; the item renderer reports its own draw count.
                if (!itemBatch.isEmpty()) ctx.drawCalls += Renderer2D.ITEM_BATCH_RENDERER.flush(itemBatch);
            } else if (entry instanceof TextBatch textBatch) {
                if (!textBatch.isEmpty()) {
                    // Text vertices and indices are counted on both text paths, while the draw
                    // count comes from the liquid-glass flush or is one immediate submit.
                    ctx.vertices += textBatch.mesh.getVertexCount();
                    ctx.indices += textBatch.mesh.getIndicesCount();
                    if (textBatch.liquidGlassText) {
                        ctx.drawCalls += LiquidGlassTextFlush.flush(textBatch, ctx);
                    } else {
                        ctx.drawCalls++;
                        TextRenderSystem.submitGlyphMeshImmediate(
                                textBatch.label,
                                textBatch.font,
                                textBatch.mesh,
                                textBatch.pipeline,
                                textBatch.placement
                        );
                    }
                }
            } else {
                OrderedDrawBatchFlush.render((DrawBatch) entry, ctx);
            }
        }

        return new FlushResult(ctx.drawCalls, ctx.vertices, ctx.indices);
    }

    /**
     * Stops at the first liquid-glass shape or liquid-glass text, so a flush without either never
     * touches the glass-source buffer.
     */
    private static boolean hasLiquidGlass(ObjectArrayList<Object> order) {
        for (Object orderedEntry : order) {
            if (orderedEntry instanceof DrawBatch orderedBatch && orderedBatch.type == UiBatchType.LIQUID_GLASS) return true;
            if (orderedEntry instanceof TextBatch orderedText && orderedText.liquidGlassText) return true;
        }
        return false;
    }

    /**
     * Leaves both source fields null unless the world copy is ready, its buffer, view and sampler
     * exist, and the view differs from the main target. Batches then fall back to their own
     * textures.
     */
    private static void resolveLiquidSource(Ctx ctx) {
        TextureTarget sourceBuffer = UiBlurResources.ensureGlassSource(ctx.mc);
        GpuSampler copySampler = PostProcessManager.getSampler();
        if (!UiBlurResources.isWorldSourceReady() || sourceBuffer == null || copySampler == null) return;

        GpuTextureView sourceTargetView = sourceBuffer.getColorTextureView();
        if (sourceTargetView == null || sourceTargetView == ctx.mainColorView) return;

        ctx.liquidSourceView = sourceTargetView;
        ctx.liquidSourceSampler = copySampler;
    }

    /**
     * Per-flush state: the final fields are fixed at creation, the counters accumulate across all
     * entries, and the nullable fields are filled on demand.
     */
    static final class Ctx {
        final SharedKawaseBlur blur;
        final Minecraft mc;
        final GpuTextureView mainColorView;
        final float screenW;
        final float screenH;
        final float uiScale;

        int drawCalls;
        int vertices;
        int indices;

        @Nullable
        GpuTextureView liquidSourceView;
        @Nullable
        GpuSampler liquidSourceSampler;
        @Nullable
        GpuBufferSlice uiBatch;
        @Nullable
        TextureTarget fxBuffer;
        @Nullable
        GpuTextureView fxView;
        @Nullable
        GpuSampler fxSampler;
        @Nullable
        MeshBuilder fxCompositeMesh;

        Ctx(
                SharedKawaseBlur blur,
                Minecraft mc,
                GpuTextureView mainColorView,
                float screenW,
                float screenH,
                float uiScale
        ) {
            this.blur = blur;
            this.mc = mc;
            this.mainColorView = mainColorView;
            this.screenW = screenW;
            this.screenH = screenH;
            this.uiScale = uiScale;
        }

        /**
         * Uploads the screen-size uniform on the first request only; later batches in the same
         * flush reuse that slice.
         */
        GpuBufferSlice uiBatch() {
            if (uiBatch == null) {
                UIBatchUniforms.update(screenW, screenH);
                uiBatch = UIBatchUniforms.get();
            }
            return uiBatch;
        }

        /**
         * Once a buffer has been obtained it is not requested again, and the result just reports
         * whether all four pieces are present; while the buffer stays null, every call retries.
         */
        boolean ensureFx() {
            if (fxBuffer != null) return fxView != null && fxSampler != null && fxCompositeMesh != null;

            fxBuffer = UiBlurResources.ensureEffects(mc);
            if (fxBuffer != null) {
                fxView = fxBuffer.getColorTextureView();
                fxSampler = PostProcessManager.getSampler();

                // The composite mesh is sized in scaled units and is at least 1 each way: a 1920
                // by 1080 screen at uiScale 2 gives 960 by 540.
                int compW = Math.max(1, Math.round(screenW / uiScale));
                int compH = Math.max(1, Math.round(screenH / uiScale));
                fxCompositeMesh = UiBlurResources.ensureCompositeMesh(compW, compH);
            }
            return fxBuffer != null && fxView != null && fxSampler != null && fxCompositeMesh != null;
        }
    }
}
