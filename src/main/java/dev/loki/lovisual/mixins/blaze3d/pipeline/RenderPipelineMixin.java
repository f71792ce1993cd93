/*
 * Adds two per-pipeline settings to each RenderPipeline instance, a line-smoothing flag and a
 * shape-clip render-pass contract, which other code reads and writes through the IRenderPipeline
 * getters and setters.
 */
package dev.loki.lovisual.mixins.blaze3d.pipeline;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.mixininterface.render.IRenderPipeline;
import dev.loki.lovisual.render.engine.rhi.clip.ShapeClipRenderPassContract;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(RenderPipeline.class)
public abstract class RenderPipelineMixin implements IRenderPipeline {
    @Unique
    private boolean lovisual$lineSmooth;
    @Unique
    private ShapeClipRenderPassContract lovisual$shapeClipContract = ShapeClipRenderPassContract.NONE;

    @Override
    public void lovisual$setLineSmooth(boolean lineSmooth) {
        this.lovisual$lineSmooth = lineSmooth;
    }

    @Override
    public boolean lovisual$getLineSmooth() {
        return this.lovisual$lineSmooth;
    }

    @Override
    public void lovisual$setShapeClipContract(final ShapeClipRenderPassContract contract) {
        // A null argument is stored as NONE, so the getter below does not hand null back to
        // callers.
        this.lovisual$shapeClipContract = contract == null ? ShapeClipRenderPassContract.NONE : contract;
    }

    @Override
    public ShapeClipRenderPassContract lovisual$getShapeClipContract() {
        return this.lovisual$shapeClipContract;
    }
}
