/*
 * Names every ordered UI batch kind and binds each to one pipeline and two flags. DrawBatch builds
 * its mesh from the type's pipeline, so a batch's vertex layout follows its type. DrawBatchPool
 * pools and matches batches by type, so two constants sharing a pipeline still never share a
 * batch.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;

/**
 * Each kind of ordered UI batch, with the pipeline its mesh is drawn with, whether it samples a
 * texture, and whether it needs the UIBatch uniform block.
 */
public enum UiBatchType {
    /**
     * COLORED, TEXTURED and SVG_MSDF are the only constants that do not need the UIBatch block;
     * every constant after them does.
     */
    COLORED(LoVisualRenderPipelines.UI_COLORED, false, false),
    TEXTURED(LoVisualRenderPipelines.UI_TEXTURED, true, false),
    SVG_MSDF(LoVisualRenderPipelines.UI_SVG_MSDF, true, false),
    CIRCLE(LoVisualRenderPipelines.UI_CIRCLE_BATCH, false, true),
    ARC(LoVisualRenderPipelines.UI_ARC_BATCH, false, true),
    ORBIZ_RING(LoVisualRenderPipelines.UI_ORBIZ_RING_BATCH, false, true),
    ROUNDED(LoVisualRenderPipelines.UI_ROUNDED_BATCH, false, true),
    ROUNDED_CORNERS(LoVisualRenderPipelines.UI_ROUNDED_CORNERS_BATCH, false, true),
    ROUNDED_STROKE(LoVisualRenderPipelines.UI_ROUNDED_STROKE_BATCH, false, true),
    ROUNDED_STROKE_ANGULAR(LoVisualRenderPipelines.UI_ROUNDED_STROKE_ANGULAR_BATCH, false, true),
    ROUNDED_STROKE_CORNERS(LoVisualRenderPipelines.UI_ROUNDED_STROKE_CORNERS_BATCH, false, true),
    CHAMFERED(LoVisualRenderPipelines.UI_CHAMFERED_BATCH, false, true),
    CHAMFERED_STROKE(LoVisualRenderPipelines.UI_CHAMFERED_STROKE_BATCH, false, true),
    SHAPE(LoVisualRenderPipelines.UI_SHAPE_BATCH, false, true),
    GLOW(LoVisualRenderPipelines.UI_ROUNDED_GLOW_BATCH, false, true),
    SHADOW(LoVisualRenderPipelines.UI_ROUNDED_SHADOW_BATCH, false, true),
    SOFT_SHADOW(LoVisualRenderPipelines.UI_ROUNDED_SOFT_SHADOW_BATCH, false, true),
    RADIAL_GLOW(LoVisualRenderPipelines.UI_RADIAL_GLOW_BATCH, false, true),
    ROUNDED_TEXTURED(LoVisualRenderPipelines.UI_ROUNDED_TEXTURED_BATCH, true, true),
    ROUNDED_TEXTURED_MASK(LoVisualRenderPipelines.UI_ROUNDED_TEXTURED_MASK_BATCH, true, true),
    ROUNDED_FILL_SMOKE(LoVisualRenderPipelines.UI_ROUNDED_FILL_SMOKE_BATCH, false, true),
    THEME_BACKDROP(LoVisualRenderPipelines.UI_THEME_BACKDROP_BATCH, false, true),
    LIQUID_GLASS(LoVisualRenderPipelines.UI_LIQUID_GLASS_BATCH, true, true),
    /**
     * BLUR and GLASS_BLUR draw with the same pipeline but are separate types, so their batches are
     * pooled apart and never merge.
     */
    BLUR(LoVisualRenderPipelines.UI_BLUR_BATCH, true, true),
    GLASS_BLUR(LoVisualRenderPipelines.UI_BLUR_BATCH, true, true),
    /**
     * BLUR_COMPLEX is the one blur type on the corners pipeline, matching the four-radius vertices
     * Blur2D writes for it.
     */
    BLUR_COMPLEX(LoVisualRenderPipelines.UI_BLUR_BATCH_CORNERS, true, true);

    /**
     * Also fixes the vertex format of the batch's MeshBuilder, since DrawBatch builds its mesh
     * from this pipeline.
     */
    public final RenderPipeline pipeline;
    /**
     * True for eight constants: TEXTURED, SVG_MSDF, ROUNDED_TEXTURED, ROUNDED_TEXTURED_MASK,
     * LIQUID_GLASS, BLUR, GLASS_BLUR and BLUR_COMPLEX.
     */
    public final boolean usesSampler;
    public final boolean needsUiBatch;

    UiBatchType(RenderPipeline pipeline, boolean usesSampler, boolean needsUiBatch) {
        this.pipeline = pipeline;
        this.usesSampler = usesSampler;
        this.needsUiBatch = needsUiBatch;
    }
}
