/*
 * Shared building blocks for the pipeline factories: an additive blend, uniform-buffer snippets, a
 * location helper and a finishing step that applies the common depth, blend and cull settings
 * before building.
 */
package dev.loki.lovisual.render.engine.pipeline.pipelines;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.shaders.UniformType;

import dev.loki.lovisual.render.engine.pipeline.DepthTestFunction;
import dev.loki.lovisual.render.engine.pipeline.ExtendedRenderPipelineBuilder;

import net.minecraft.resources.Identifier;

public final class PipelineTemplates {
    /**
     * Adds the source colour, weighted by its alpha, onto the unchanged destination, so
     * overlapping draws brighten rather than cover each other.
     */
    public static final BlendFunction ADDITIVE = new BlendFunction(BlendFactor.SRC_ALPHA, BlendFactor.ONE);

    public static final RenderPipeline.Snippet MESH_UNIFORMS = uniformSnippet("MeshData");
    public static final RenderPipeline.Snippet FOG_UNIFORMS = uniformSnippet("Fog");
    public static final RenderPipeline.Snippet UI_BATCH_UNIFORMS = uniformSnippet("UIBatch");

    private PipelineTemplates() {
    }

    /**
     * Each snippet declares one uniform buffer under the given name, and builders constructed with
     * the snippet start from that declaration.
     */
    public static RenderPipeline.Snippet uniformSnippet(String name) {
        return new ExtendedRenderPipelineBuilder()
                .withUniform(name, UniformType.UNIFORM_BUFFER)
                .buildSnippet();
    }

    /**
     * Places every name under the lovisual namespace; for example "blur" becomes
     * lovisual:pipeline/blur.
     */
    public static Identifier location(String name) {
        return Identifier.fromNamespaceAndPath("lovisual", "pipeline/" + name);
    }

    /**
     * Depth writes are always turned off here. depthTest true picks a greater-or-equal depth
     * comparison, and false disables the test entirely.
     */
    public static RenderPipeline finish(ExtendedRenderPipelineBuilder builder, boolean depthTest, BlendFunction blend,
                                 boolean cull) {
        return builder
                .withDepthTestFunction(depthTest
                        ? DepthTestFunction.GEQUAL_DEPTH_TEST
                        : DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .withBlend(blend)
                .withCull(cull)
                .build();
    }
}
