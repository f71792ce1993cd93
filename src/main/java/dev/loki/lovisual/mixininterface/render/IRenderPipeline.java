package dev.loki.lovisual.mixininterface.render;

import dev.loki.lovisual.render.engine.rhi.clip.ShapeClipRenderPassContract;

/**
 * An interface representing a render pipeline, and some LoVisual-specific
 * properties it can have associated with it.
 */
public interface IRenderPipeline {

    /**
     * The flag belongs to the pipeline object, so every pass that uses this pipeline sees it.
     */
    void lovisual$setLineSmooth(boolean smooth);

    boolean lovisual$getLineSmooth();

    /**
     * The stored contract is read back through lovisual$getShapeClipContract.
     */
    void lovisual$setShapeClipContract(ShapeClipRenderPassContract contract);

    ShapeClipRenderPassContract lovisual$getShapeClipContract();
}
