// Stand-in for the game's built-in pipelines: the GUI textured snippet the project's lookup pipeline starts from, the GUI's own and the entity models' (solid and translucent).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet GUI_TEXTURED_SNIPPET = RenderPipeline.builder()
            .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
            .withBindGroupLayout(BindGroupLayouts.PROJECTION)
            .withVertexShader(Identifier.withDefaultNamespace("core/position_tex_color"))
            .withFragmentShader(Identifier.withDefaultNamespace("core/position_tex_color"))
            .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.ALWAYS_PASS, true))
            .withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR)
            .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
            .buildSnippet();

    /**
     * Samples Sampler0 through the textured snippet; the game's GUI pipeline draws untextured
     * position-color quads.
     */
    public static final RenderPipeline GUI = RenderPipeline.builder(GUI_TEXTURED_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui"))
            .build();
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder(GUI_TEXTURED_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured"))
            .build();
    /**
     * The plain textured pipeline again; the game's text pipeline has its own shader.
     */
    public static final RenderPipeline TEXT = RenderPipeline.builder(GUI_TEXTURED_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/text"))
            .build();
    /**
     * Only position and color, no shaders; the game's entity pipelines take texture, overlay,
     * light and normal per vertex.
     */
    public static final RenderPipeline ENTITY_SOLID = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/entity_solid"))
            .withVertexBinding(0, DefaultVertexFormat.POSITION_COLOR)
            .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
            .build();
    public static final RenderPipeline ENTITY_TRANSLUCENT = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/entity_translucent"))
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withVertexBinding(0, DefaultVertexFormat.POSITION_COLOR)
            .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
            .build();

    private RenderPipelines() {
    }
}
