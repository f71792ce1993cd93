/*
 * Opens UI draw batches from the shared Renderer2D.UI_BATCHER and tracks how deeply opens are
 * nested. The outermost open asks UiRenderDispatcher to begin an auto batch, and the close that
 * brings depth back to zero ends it, but only if that begin returned true. Every open that returns
 * a batch must be paired with close, while a null result has already been closed. The colour
 * helpers fill one shared array per method and return it, so each call overwrites the previous
 * result.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.renderer.ui.dispatch.UiRenderDispatcher;

public final class Batch2D {

    /**
     * Public static scratch arrays, one shared instance each, with sizes fixed when the class
     * loads.
     */
    public static final float[] CORNER_RADII = new float[4];
    public static final double[] RECT_SHAPE = new double[8 * 8 * 4];
    public static final double[] CONNECTOR = new double[16 * 4];
    public static final double[] CONNECTOR_ANCHOR = new double[4];
    public static final int[] POLY_INDEX = new int[64];
    public static final int[] POLY_VERTEX = new int[64];
    public static final double[] PROGRESS_SHAPE = new double[8 * 8 * 4];
    public static final int[] GRADIENT = new int[4];

    private static final int[] RGBA = new int[4];
    private static final float[] NORM = new float[4];

    /**
     * depth counts open scopes; rootAuto remembers whether the outermost scope actually started an
     * auto batch.
     */
    private static int depth;
    private static boolean rootAuto;

    private Batch2D() {
    }

    public static DrawBatch open(Renderer2D r, UiBatchType type) {
        return open(r, type, null, null);
    }

    public static DrawBatch open(Renderer2D r, UiBatchType type, GpuTextureView view, GpuSampler sampler) {
        beginScope();
        return finish(r, Renderer2D.UI_BATCHER.getOrCreate(type, view, sampler));
    }

    public static DrawBatch openBlur(Renderer2D r, UiBatchType type, GpuTextureView view, GpuSampler sampler,
                                     Renderer2D.BlurQuality quality, float offsetPx) {
        beginScope();
        return finish(r, Renderer2D.UI_BATCHER.getOrCreateBlur(type, view, sampler, quality, offsetPx));
    }

    public static DrawBatch openMsdf(Renderer2D r, GpuTextureView view, GpuSampler sampler,
                                     float pxRange, int atlasWidth, int atlasHeight) {
        beginScope();
        return finish(r, Renderer2D.UI_BATCHER.getOrCreateMsdf(view, sampler, pxRange, atlasWidth, atlasHeight));
    }

    public static void close() {
        // The depth > 0 guard turns an unmatched close into a no-op. For open, open, close, close,
        // the first close only drops depth to 1 and the second ends the auto batch.
        if (depth > 0 && --depth == 0 && rootAuto) {
            rootAuto = false;
            UiRenderDispatcher.endAutoBatch(true);
        }
    }

    private static void beginScope() {
        if (depth == 0) {
            rootAuto = UiRenderDispatcher.beginAutoBatch();
        }
        depth++;
    }

    private static DrawBatch finish(Renderer2D r, DrawBatch batch) {
        // A missing batch undoes the scope beginScope just opened, so the caller must not close
        // again.
        if (batch == null) {
            close();
            return null;
        }
        // Each open copies the renderer's current alpha onto the batch mesh.
        batch.mesh.alpha = r.getAlpha();
        return batch;
    }

    public static int[] rgba(int argb) {
        // Reorders ARGB into R, G, B, A: 0x80FF4020 becomes {255, 64, 32, 128}.
        RGBA[0] = argb >>> 16 & 0xFF;
        RGBA[1] = argb >>> 8 & 0xFF;
        RGBA[2] = argb & 0xFF;
        RGBA[3] = argb >>> 24 & 0xFF;
        return RGBA;
    }

    public static float[] rgbaNorm(int argb) {
        // Same order as rgba but divided by 255, so an alpha byte of 128 becomes about 0.502.
        NORM[0] = (argb >>> 16 & 0xFF) / 255.0F;
        NORM[1] = (argb >>> 8 & 0xFF) / 255.0F;
        NORM[2] = (argb & 0xFF) / 255.0F;
        NORM[3] = (argb >>> 24 & 0xFF) / 255.0F;
        return NORM;
    }
}
