/*
 * Draws one liquid-glass text batch onto the main color view, sampling the glyph atlas, a separate
 * scene source texture and a blurred copy of that source from SharedKawaseBlur. It returns the
 * number of GPU calls issued including blur passes, and returns 0 without drawing when the batch,
 * its font, atlas or source is missing, or when the source or blur texture would be the main color
 * view being written to.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.flush;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.TextBatch;
import dev.loki.lovisual.render.engine.renderer.ui.blur.kawase.SharedKawaseBlur;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;
import dev.loki.lovisual.render.engine.uniform.impl.ui.MsdfTextUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.ui.UIBatchUniforms;

import net.minecraft.client.renderer.texture.AbstractTexture;

import org.jetbrains.annotations.Nullable;

final class LiquidGlassTextFlush {

    private LiquidGlassTextFlush() {}

    static int flush(TextBatch textBatch, OrderedFlushRenderer.Ctx ctx) {
        if (textBatch == null || textBatch.mesh == null || textBatch.font == null) return 0;
        if (!textBatch.font.isReady()) return 0;

        AbstractTexture glyphTexture = textBatch.font.getTexture();
        if (glyphTexture == null || glyphTexture.getTextureView() == null || glyphTexture.getSampler() == null) return 0;

        GpuTextureView sourceView = ctx.liquidSourceView;
        GpuSampler sourceSampler = ctx.liquidSourceSampler;
        // A source identical to the target view is rejected, since the shader would read the
        // texture it writes.
        if (sourceView == null || sourceSampler == null || sourceView == ctx.mainColorView) return 0;

        SharedKawaseBlur blur = ctx.blur;
        int blurPassCalls;
        if (textBatch.shapeClipActive) {
            // Reuse the already blurred source instead of running new blur passes.
            blur.adoptCached(sourceView, sourceSampler, ctx.screenW, ctx.screenH, ctx.uiScale,
                    Renderer2D.DEFAULT_LIQUID_GLASS_BLUR_QUALITY, 1.15f);
            blurPassCalls = 0;
        } else {
            // Same quality and 1.15f argument as the adopt path, so both paths ask for matching
            // blur output.
            blurPassCalls = blur.prepare(ctx.mc, sourceView, sourceSampler, ctx.screenW, ctx.screenH, ctx.uiScale,
                    Renderer2D.DEFAULT_LIQUID_GLASS_BLUR_QUALITY, 1.15f);
        }

        // The blur output is returned only when it matches this source and sampler pair; otherwise
        // the unblurred source is bound as u_BlurTexture.
        GpuTextureView blurView = blur.matchingView(sourceView, sourceSampler);
        GpuSampler blurSampler = blur.matchingSampler(sourceView, sourceSampler);
        if (blurView == null || blurSampler == null) {
            blurView = sourceView;
            blurSampler = sourceSampler;
        }

        if (blurView == ctx.mainColorView) return 0;

        UIBatchUniforms.update(ctx.screenW, ctx.screenH);
        MeshRenderer builder = MeshRenderer.begin()
                .attachments(ctx.mainColorView, null)
                .pipeline(textBatch.pipeline)
                .mesh(textBatch.mesh)
                .uniform("UIBatch", UIBatchUniforms.get())

                .sampler("u_Texture", glyphTexture.getTextureView(), glyphTexture.getSampler())

                .sampler("u_SceneTexture", sourceView, sourceSampler)
                .sampler("u_BlurTexture", blurView, blurSampler);

        // MSDF fonts need the pixel range and atlas size; other fonts bind no MsdfText block.
        if (isMsdf(textBatch.font)) {
            MsdfTextUniforms.update(textBatch.font.getPxRange(), textBatch.font.getAtlasWidth(),
                    textBatch.font.getAtlasHeight());
            builder.uniform("MsdfText", MsdfTextUniforms.get());
        }
        builder.end();
        // One text draw plus the blur passes: if prepare reports 4 calls the result is 5, while
        // the cached path returns 1.
        return 1 + blurPassCalls;
    }

    private static boolean isMsdf(@Nullable GlyphFont font) {
        return font != null && font.isMsdf();
    }
}
