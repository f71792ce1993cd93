/*
 * Flushes one ordered UI draw batch onto the main color target. It picks one of four routes: a
 * direct draw, a draw sampling the shared Kawase blur, an offscreen effects pass composited back,
 * or a liquid-glass draw that binds both a source texture and its blurred copy. render is the
 * single entry point: it closes the batch mesh, adds its counts to the shared Ctx, and routes by
 * batch type, and the helpers skip a draw rather than throw. Each route refuses to sample the
 * texture it is drawing into, and the Ctx reuses the UIBatch uniform and effects buffer across
 * every batch of one flush.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.flush;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.uniform.impl.ui.MsdfTextUniforms;

final class OrderedDrawBatchFlush {

    private OrderedDrawBatchFlush() {
    }

    /**
     * Counts are added before any route decides whether to draw, so the totals include every
     * non-empty batch passed in, even one a later guard skips.
     */
    static void render(DrawBatch batch, OrderedFlushRenderer.Ctx ctx) {
        // A mesh still being built is ended first so its vertex and index counts are final; a mesh
        // with zero indices draws nothing and adds nothing to the counts.
        if (batch.mesh.isBuilding()) batch.mesh.end();
        if (batch.mesh.getIndicesCount() <= 0) return;

        ctx.drawCalls++;
        ctx.vertices += batch.mesh.getVertexCount();
        ctx.indices += batch.mesh.getIndicesCount();

        // For the blur types (BLUR, GLASS_BLUR, BLUR_COMPLEX) the batch's own texture is blurred
        // first; prepare returns how many passes it issued, and those are added only when the
        // blurred result is then drawn.
        if (isFx(batch.type)) {
            int blurPassCalls = ctx.blur.prepare(
                    ctx.mc,
                    batch.view,
                    batch.sampler,
                    ctx.screenW,
                    ctx.screenH,
                    ctx.uiScale,
                    batch.blurQuality,
                    batch.blurOffsetPx
            );
            // When the blur produced a texture, the batch mesh is drawn straight to the main
            // target sampling that blurred texture, and no offscreen or plain path runs.
            if (ctx.blur.blurredView() != null && ctx.blur.blurredSampler() != null) {
                MeshRenderer
                        .begin()
                        .attachments(ctx.mainColorView, null)
                        .pipeline(batch.type.pipeline)
                        .mesh(batch.mesh)
                        .uniform("UIBatch", ctx.uiBatch())
                        .sampler("u_Texture", ctx.blur.blurredView(), ctx.blur.blurredSampler())
                        .end();
                ctx.drawCalls += blurPassCalls;
                return;
            }
            if (batch.view == ctx.mainColorView) return; // Avoid sampling the target being drawn to.
        }

        // Liquid glass takes its own path because it needs two textures, the scene source and its
        // blurred copy.
        if (batch.type == UiBatchType.LIQUID_GLASS) {
            renderLiquidGlass(batch, ctx);
            return;
        }

        // Reached only for a blur type whose blur was unavailable and whose texture is not the
        // main target; the offscreen pass is tried first, and if the effects buffer cannot be set
        // up the draw falls through to the guard and then a plain draw.
        if (isFx(batch.type)) {
            if (renderOffscreenFx(batch, ctx)) return;
            if (batch.type.usesSampler
                    && batch.view == ctx.mainColorView
                    && (batch.type != UiBatchType.LIQUID_GLASS || ctx.liquidSourceView == null)) return;
        }

        // Skipping is safer than sampling the main target while drawing into it.
        if (isSamplerOnMainGuarded(batch, ctx)) return;

        renderPlain(batch, ctx);
    }

    /**
     * The source is the world-copy texture resolved for this flush when there is one, otherwise
     * the batch's own texture and sampler.
     */
    private static void renderLiquidGlass(DrawBatch batch, OrderedFlushRenderer.Ctx ctx) {
        GpuTextureView sourceView = ctx.liquidSourceView != null ? ctx.liquidSourceView : batch.view;
        GpuSampler sourceSampler = ctx.liquidSourceSampler != null ? ctx.liquidSourceSampler : batch.sampler;

        // Shape-clipped panels reuse the cached blur instead of preparing it again.
        final boolean clippedComposite = batch.shapeClipActive;
        if (clippedComposite) {
            ctx.blur.adoptCached(
                    sourceView,
                    sourceSampler,
                    ctx.screenW,
                    ctx.screenH,
                    ctx.uiScale,
                    batch.blurQuality,
                    batch.blurOffsetPx
            );
        } else {
            // Unclipped panels prepare a fresh blur of the source, and its pass count is added to
            // the flush's draw calls; clipped panels add none.
            ctx.drawCalls += ctx.blur.prepare(
                    ctx.mc,
                    sourceView,
                    sourceSampler,
                    ctx.screenW,
                    ctx.screenH,
                    ctx.uiScale,
                    batch.blurQuality,
                    batch.blurOffsetPx
            );
        }
        // The blur result is looked up for this exact source view and sampler; when nothing
        // matches, the unblurred source fills both texture slots so the panel still draws.
        GpuTextureView liquidBlurView = ctx.blur.matchingView(sourceView, sourceSampler);
        GpuSampler liquidBlurSampler = ctx.blur.matchingSampler(sourceView, sourceSampler);
        if (liquidBlurView == null || liquidBlurSampler == null) {
            liquidBlurView = sourceView;
            liquidBlurSampler = sourceSampler;
        }

        // The draw is dropped if any texture is missing or if either one is the main target,
        // because the mesh is drawn into that target.
        if (sourceView == null || sourceSampler == null || liquidBlurView == null || liquidBlurSampler == null
                || sourceView == ctx.mainColorView || liquidBlurView == ctx.mainColorView) {
            return;
        }

        MeshRenderer
                .begin()
                .attachments(ctx.mainColorView, null)
                .pipeline(batch.type.pipeline)
                .mesh(batch.mesh)
                .uniform("UIBatch", ctx.uiBatch())
                .sampler("u_Texture", sourceView, sourceSampler)
                .sampler("u_BlurTexture", liquidBlurView, liquidBlurSampler)
                .end();
    }

    /**
     * Returns false without drawing when the effects buffer, its view, sampler or composite mesh
     * is unavailable, so render can fall back. On success it issues two draws but counts only the
     * composite here, since render already counted the batch draw.
     */
    private static boolean renderOffscreenFx(DrawBatch batch, OrderedFlushRenderer.Ctx ctx) {
        if (!ctx.ensureFx()) return false;

        // The effects buffer is cleared to 0 for each batch, so an earlier batch's output never
        // leaks into this composite.
        MeshRenderer fxBuilder = MeshRenderer
                .begin()
                .attachments(ctx.fxBuffer) // Never attach the final main target for nested FX.
                .clearColor(0)
                .pipeline(batch.type.pipeline)
                .mesh(batch.mesh);
        if (batch.type.needsUiBatch) fxBuilder.uniform("UIBatch", ctx.uiBatch());
        if (batch.type.usesSampler) {
            GpuTextureView sourceView = batch.type == UiBatchType.LIQUID_GLASS && ctx.liquidSourceView != null
                    ? ctx.liquidSourceView
                    : batch.view;
            GpuSampler sourceSampler = batch.type == UiBatchType.LIQUID_GLASS && ctx.liquidSourceSampler != null
                    ? ctx.liquidSourceSampler
                    : batch.sampler;
            fxBuilder.sampler("u_Texture", sourceView, sourceSampler);
        }
        if (batch.type == UiBatchType.LIQUID_GLASS) {
            GpuTextureView liquidBlurView = ctx.blur.blurredView() != null ? ctx.blur.blurredView() : batch.view;
            GpuSampler liquidBlurSampler = ctx.blur.blurredSampler() != null ? ctx.blur.blurredSampler() : batch.sampler;
            if (liquidBlurView != null && liquidBlurSampler != null) fxBuilder.sampler("u_BlurTexture", liquidBlurView, liquidBlurSampler);
        }
        fxBuilder.end();

        // The composite mesh copies the effects buffer onto the main target using the plain
        // textured pipeline.
        MeshRenderer
                .begin()
                .attachments(ctx.mainColorView, null) // Composite back to the final target without self-sampling it.
                .pipeline(LoVisualRenderPipelines.UI_TEXTURED)
                .mesh(ctx.fxCompositeMesh)
                .sampler("u_Texture", ctx.fxView, ctx.fxSampler)
                .end();
        ctx.drawCalls++;
        return true;
    }

    /**
     * Draws straight into the main target; the UIBatch uniform and the texture are bound only when
     * the batch type asks for them.
     */
    private static void renderPlain(DrawBatch batch, OrderedFlushRenderer.Ctx ctx) {
        MeshRenderer builder = MeshRenderer
                .begin()
                .attachments(ctx.mainColorView, null)
                .pipeline(batch.type.pipeline)
                .mesh(batch.mesh);

        if (batch.type.needsUiBatch) builder.uniform("UIBatch", ctx.uiBatch());
        if (batch.type.usesSampler) {
            GpuTextureView sourceView = batch.type == UiBatchType.LIQUID_GLASS && ctx.liquidSourceView != null
                    ? ctx.liquidSourceView
                    : batch.view;
            GpuSampler sourceSampler = batch.type == UiBatchType.LIQUID_GLASS && ctx.liquidSourceSampler != null
                    ? ctx.liquidSourceSampler
                    : batch.sampler;
            builder.sampler("u_Texture", sourceView, sourceSampler);
        }
        // MSDF batches carry their own pixel range and atlas size, written into the shared
        // MsdfText uniform just before it is bound for this draw.
        if (batch.type == UiBatchType.SVG_MSDF) {
            MsdfTextUniforms.update(
                    batch.msdfPxRange,
                    batch.msdfAtlasWidth,
                    batch.msdfAtlasHeight
            );
            builder.uniform("MsdfText", MsdfTextUniforms.get());
        }
        // For liquid glass the current blur result is bound as the second texture, or the batch
        // texture when there is no blur; the slot stays unbound if both are null.
        if (batch.type == UiBatchType.LIQUID_GLASS) {
            GpuTextureView liquidBlurView = ctx.blur.blurredView() != null ? ctx.blur.blurredView() : batch.view;
            GpuSampler liquidBlurSampler = ctx.blur.blurredSampler() != null ? ctx.blur.blurredSampler() : batch.sampler;
            if (liquidBlurView != null && liquidBlurSampler != null) builder.sampler("u_BlurTexture", liquidBlurView, liquidBlurSampler);
        }
        builder.end();
    }

    private static boolean isFx(UiBatchType type) {
        return type == UiBatchType.BLUR
                || type == UiBatchType.GLASS_BLUR
                || type == UiBatchType.BLUR_COMPLEX;
    }

    /**
     * True only for blur or liquid-glass batches that sample the main target itself. Liquid glass
     * is exempt when a separate world source was resolved, because that path samples the source
     * instead. For example, a BLUR batch that uses a sampler and whose view is mainColorView
     * returns true and is skipped.
     */
    private static boolean isSamplerOnMainGuarded(DrawBatch batch, OrderedFlushRenderer.Ctx ctx) {
        if (!isFx(batch.type) && batch.type != UiBatchType.LIQUID_GLASS) return false;
        return batch.type.usesSampler
                && batch.view == ctx.mainColorView
                && (batch.type != UiBatchType.LIQUID_GLASS || ctx.liquidSourceView == null);
    }
}
