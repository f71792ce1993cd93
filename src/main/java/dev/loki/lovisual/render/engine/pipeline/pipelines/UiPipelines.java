/*
 * Builds 2D interface pipelines on top of the mesh uniform snippet. Every factory finishes with
 * the depth test and depth writes off. colored and textLiquidGlass fix translucent blending with
 * culling on, while textured and batch leave blend and cull to the caller. batch is the only one
 * that starts from the UI batch snippet.
 */
package dev.loki.lovisual.render.engine.pipeline.pipelines;

import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.MESH_UNIFORMS;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.UI_BATCH_UNIFORMS;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.finish;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.location;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.loki.lovisual.render.engine.pipeline.ExtendedRenderPipelineBuilder;
import dev.loki.lovisual.render.engine.pipeline.ShaderIds;
import dev.loki.lovisual.render.engine.vertex.LoVisualVertexFormats;

import net.minecraft.resources.Identifier;

public final class UiPipelines {
    private UiPipelines() {
    }

    /**
     * The topology is the caller's, so the same colour shaders and POS2_COLOR format serve any
     * primitive topology.
     */
    public static RenderPipeline colored(String name, PrimitiveTopology topology) {
        return finish(base(name)
                .withVertexFormat(LoVisualVertexFormats.POS2_COLOR, topology)
                .withVertexShader(ShaderIds.SHADER_POS_COLOR_VERT)
                .withFragmentShader(ShaderIds.SHADER_POS_COLOR_FRAG), false, BlendFunction.TRANSLUCENT, true);
    }

    /**
     * uniform may be null, which leaves the pipeline with only the mesh uniforms; the samplers are
     * declared in the given order before it.
     */
    public static RenderPipeline textured(String name, Identifier vertexShader, Identifier fragmentShader,
                                          BlendFunction blend, boolean cull, String uniform, String... samplers) {
        ExtendedRenderPipelineBuilder builder = base(name)
                .withVertexFormat(LoVisualVertexFormats.POS2_TEXTURE_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(vertexShader)
                .withFragmentShader(fragmentShader);
        for (String sampler : samplers) {
            builder.withSampler(sampler);
        }
        if (uniform != null) {
            builder.withUniform(uniform, UniformType.UNIFORM_BUFFER);
        }
        return finish(builder, false, blend, cull);
    }

    /**
     * Declares UIBatch by name with withUniform rather than through the snippet, after the
     * u_Texture, u_SceneTexture and u_BlurTexture samplers. msdf true adds an MsdfText buffer, so
     * both font variants share one method.
     */
    public static RenderPipeline textLiquidGlass(String name, Identifier fragmentShader, boolean msdf) {
        ExtendedRenderPipelineBuilder builder = base(name)
                .withVertexFormat(LoVisualVertexFormats.POS2_TEXTURE_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_TEXT_VERT)
                .withFragmentShader(fragmentShader)
                .withSampler("u_Texture")
                .withSampler("u_SceneTexture")
                .withSampler("u_BlurTexture")
                .withUniform("UIBatch", UniformType.UNIFORM_BUFFER);
        if (msdf) {
            builder.withUniform("MsdfText", UniformType.UNIFORM_BUFFER);
        }
        return finish(builder, false, BlendFunction.TRANSLUCENT, true);
    }

    /**
     * Unlike the other factories, the vertex format is the caller's and construction starts from
     * both the mesh and UI batch snippets, so no uniform argument is needed. The topology is fixed
     * to triangles.
     */
    public static RenderPipeline batch(String name, VertexFormat format, Identifier vertexShader,
                                       Identifier fragmentShader, BlendFunction blend, boolean cull,
                                       String... samplers) {
        ExtendedRenderPipelineBuilder builder = new ExtendedRenderPipelineBuilder(MESH_UNIFORMS, UI_BATCH_UNIFORMS)
                .withLocation(location(name))
                .withVertexFormat(format, PrimitiveTopology.TRIANGLES)
                .withVertexShader(vertexShader)
                .withFragmentShader(fragmentShader);
        for (String sampler : samplers) {
            builder.withSampler(sampler);
        }
        return finish(builder, false, blend, cull);
    }

    /**
     * Every factory except batch starts here, which gives it the mesh uniforms and a lovisual
     * location.
     */
    private static ExtendedRenderPipelineBuilder base(String name) {
        return new ExtendedRenderPipelineBuilder(MESH_UNIFORMS).withLocation(location(name));
    }
}
