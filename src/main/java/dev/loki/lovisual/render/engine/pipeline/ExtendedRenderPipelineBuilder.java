package dev.loki.lovisual.render.engine.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.loki.lovisual.mixininterface.render.IRenderPipeline;

import net.minecraft.resources.Identifier;

/**
 * Wraps the vanilla pipeline builder, adding the project's depth-test choice and line smoothing.
 * Line smoothing is set on the built pipeline through {@link IRenderPipeline}, so it only takes
 * effect where the RenderPipeline mixin is applied.
 */
public final class ExtendedRenderPipelineBuilder {
    private final RenderPipeline.Builder builder;
    private boolean lineSmooth;

    public ExtendedRenderPipelineBuilder(RenderPipeline.Snippet... snippets) {
        this.builder = RenderPipeline.builder(snippets);
    }

    public ExtendedRenderPipelineBuilder withLocation(Identifier location) {
        builder.withLocation(location);
        return this;
    }

    public ExtendedRenderPipelineBuilder withVertexShader(Identifier shader) {
        builder.withVertexShader(shader);
        return this;
    }

    public ExtendedRenderPipelineBuilder withFragmentShader(Identifier shader) {
        builder.withFragmentShader(shader);
        return this;
    }

    public ExtendedRenderPipelineBuilder withVertexFormat(VertexFormat format, PrimitiveTopology topology) {
        builder.withVertexFormat(format, topology);
        return this;
    }

    public ExtendedRenderPipelineBuilder withSampler(String sampler) {
        builder.withSampler(sampler);
        return this;
    }

    public ExtendedRenderPipelineBuilder withUniform(String name, UniformType type) {
        builder.withUniform(name, type);
        return this;
    }

    public ExtendedRenderPipelineBuilder withDepthTestFunction(DepthTestFunction function) {
        builder.withDepthTest(function.compareOp);
        return this;
    }

    public ExtendedRenderPipelineBuilder withDepthWrite(boolean write) {
        builder.withDepthWrite(write);
        return this;
    }

    public ExtendedRenderPipelineBuilder withBlend(BlendFunction blend) {
        builder.withBlend(blend);
        return this;
    }

    public ExtendedRenderPipelineBuilder withCull(boolean cull) {
        builder.withCull(cull);
        return this;
    }

    public ExtendedRenderPipelineBuilder withLineSmooth() {
        lineSmooth = true;
        return this;
    }

    public RenderPipeline build() {
        RenderPipeline pipeline = builder.build();
        if (lineSmooth && pipeline instanceof IRenderPipeline extended) {
            extended.lovisual$setLineSmooth(true);
        }
        return pipeline;
    }

    public RenderPipeline.Snippet buildSnippet() {
        return builder.buildSnippet();
    }
}
