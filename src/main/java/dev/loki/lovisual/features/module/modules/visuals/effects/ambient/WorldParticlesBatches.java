/*
 * Static helpers open the render batches used by the world particle effect. When useDepth is set,
 * each helper picks the liquid-ignore variant of its pipeline, and it always passes depthMode
 * through unchanged. Each helper returns whatever the renderer's batch call returns, with no
 * further checks.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.renderer.Renderer3DBatchBindings;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.uniform.impl.hand.effects.TextureTintUniforms;

import net.minecraft.resources.Identifier;

final class WorldParticlesBatches {
    /**
     * Only the static helpers are used, so the class is never instantiated.
     */
    private WorldParticlesBatches() { }

    static MeshBuilder sprite(Renderer3D renderer, boolean useDepth, Renderer3D.DepthMode depthMode) {
        // Sprites draw additively with the BLOOM texture.
        return renderer.batchTextured(useDepth ? LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE_LIQUID_IGNORE : LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.BLOOM, depthMode);
    }

    static MeshBuilder lines(Renderer3D renderer, boolean useDepth, Renderer3D.DepthMode depthMode, float width) {
        float prevLineWidth = RenderState.lineWidth;
        try {
            // A 0.5 floor applies to the width, and the finally block restores the global width
            // once the batch is requested, even if the request throws.
            RenderState.lineWidth = Math.max(0.5f, width);
            return renderer.batch(useDepth
                    ? LoVisualRenderPipelines.WORLD_COLORED_LINES_LIQUID_IGNORE
                    : LoVisualRenderPipelines.WORLD_COLORED_LINES, depthMode);
        } finally {
            RenderState.lineWidth = prevLineWidth;
        }
    }

    static MeshBuilder bubbleShell(Renderer3D renderer, boolean useDepth, Renderer3D.DepthMode depthMode) {
        return renderer.batch(useDepth ? LoVisualRenderPipelines.WORLD_COLORED_LIQUID_IGNORE : LoVisualRenderPipelines.WORLD_COLORED, depthMode);
    }

    static MeshBuilder tintedTexture(Renderer3D renderer, boolean useDepth, Renderer3D.DepthMode depthMode, Identifier texture) {
        // The given texture is bound to the u_Texture sampler, and the values returned by
        // TextureTintUniforms.get() are bound as the TextureTint uniform when the batch is
        // requested.
        return renderer.batch(useDepth
                ? LoVisualRenderPipelines.WORLD_TEXTURED_TINT_ADDITIVE_LIQUID_IGNORE
                : LoVisualRenderPipelines.WORLD_TEXTURED_TINT_ADDITIVE, depthMode, Renderer3DBatchBindings.none()
                .withSampler("u_Texture", texture)
                .withUniform("TextureTint", TextureTintUniforms.get()));
    }
}
