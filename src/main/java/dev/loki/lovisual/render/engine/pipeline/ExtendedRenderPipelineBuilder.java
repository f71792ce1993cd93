package dev.loki.lovisual.render.engine.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.loki.lovisual.mixininterface.render.IRenderPipeline;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Wraps the vanilla pipeline builder, adding the project's depth-test choice and line smoothing.
 * Line smoothing is set on the built pipeline through {@link IRenderPipeline}, so it only takes
 * effect where the RenderPipeline mixin is applied. The samplers and uniforms declared here go into
 * one bind group layout, after those of the snippets.
 */
public final class ExtendedRenderPipelineBuilder {
    private final RenderPipeline.Builder builder;
    private BindGroupLayout.Builder layout;
    private CompareOp depthTest = CompareOp.GREATER_THAN_OR_EQUAL;
    private boolean depthWrite = true;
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
        builder.withVertexBinding(0, format).withPrimitiveTopology(topology);
        return this;
    }

    public ExtendedRenderPipelineBuilder withSampler(String sampler) {
        layout().withSampler(sampler);
        return this;
    }

    public ExtendedRenderPipelineBuilder withUniform(String name, UniformType type) {
        layout().withUniform(name, type);
        return this;
    }

    public ExtendedRenderPipelineBuilder withDepthTestFunction(DepthTestFunction function) {
        depthTest = function.compareOp;
        return withDepthState();
    }

    public ExtendedRenderPipelineBuilder withDepthWrite(boolean write) {
        depthWrite = write;
        return withDepthState();
    }

    public ExtendedRenderPipelineBuilder withBlend(BlendFunction blend) {
        builder.withColorTargetState(new ColorTargetState(blend));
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
        RenderPipeline pipeline = withLayout().build();
        if (lineSmooth && pipeline instanceof IRenderPipeline extended) {
            extended.lovisual$setLineSmooth(true);
        }
        return pipeline;
    }

    public RenderPipeline.Snippet buildSnippet() {
        return withLayout().buildSnippet();
    }

    /** A pipeline that neither tests nor writes depth has no depth-stencil state, so it wants no depth texture. */
    private ExtendedRenderPipelineBuilder withDepthState() {
        builder.withDepthStencilState(depthTest == CompareOp.ALWAYS_PASS && !depthWrite
                ? Optional.empty() : Optional.of(new DepthStencilState(depthTest, depthWrite)));
        return this;
    }

    private BindGroupLayout.Builder layout() {
        if (layout == null) layout = BindGroupLayout.builder();
        return layout;
    }

    /** The game's builder with the layout declared here added, once. */
    private RenderPipeline.Builder withLayout() {
        if (layout != null) builder.withBindGroupLayout(layout.build());
        layout = null;
        return builder;
    }
}
