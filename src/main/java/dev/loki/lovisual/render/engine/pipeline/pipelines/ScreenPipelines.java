/*
 * Builds full-screen post-effect pipelines: screen assembles a 2D triangle pipeline from a
 * caller's fragment shader, samplers and one uniform buffer, and the hand helpers call it with
 * fixed sampler names. guiTextureLookup instead extends the vanilla GUI textured snippet.
 */
package dev.loki.lovisual.render.engine.pipeline.pipelines;

import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.MESH_UNIFORMS;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.finish;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.location;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;

import dev.loki.lovisual.render.engine.pipeline.ExtendedRenderPipelineBuilder;
import dev.loki.lovisual.render.engine.pipeline.ShaderIds;
import dev.loki.lovisual.render.engine.vertex.LoVisualVertexFormats;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class ScreenPipelines {
    private ScreenPipelines() {
    }

    /**
     * Not passed through finish, so depth, blend and cull stay as the vanilla snippet sets them;
     * only the location and fragment shader change.
     */
    public static RenderPipeline guiTextureLookup() {
        return new ExtendedRenderPipelineBuilder(RenderPipelines.GUI_TEXTURED_SNIPPET)
                .withLocation(location("gui_texture_lookup"))
                .withFragmentShader(ShaderIds.SHADER_GUI_TEXTURE_LOOKUP_FRAG)
                .build();
    }

    /**
     * Pairs POS2 vertices and the damage-tint vertex shader with any fragment shader, with no
     * depth test, translucent blending and no culling. Samplers are added in argument order; with
     * none given, only the uniform buffer is declared.
     */
    public static RenderPipeline screen(String name, Identifier fragmentShader, String uniform, String... samplers) {
        ExtendedRenderPipelineBuilder builder = base(name)
                .withVertexFormat(LoVisualVertexFormats.POS2, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_DAMAGE_TINT_VERT)
                .withFragmentShader(fragmentShader);
        for (String sampler : samplers) {
            builder.withSampler(sampler);
        }
        builder.withUniform(uniform, UniformType.UNIFORM_BUFFER);
        return finish(builder, false, BlendFunction.TRANSLUCENT, false);
    }

    public static RenderPipeline handEffect(String name, Identifier fragmentShader, String uniform) {
        // Example: handEffect("x", shader, "U") declares samplers u_Src and u_Mask plus the
        // uniform buffer U.
        return screen(name, fragmentShader, uniform, "u_Src", "u_Mask");
    }

    public static RenderPipeline handBlendEffect(String name, Identifier fragmentShader) {
        // The uniform name is fixed to HandBlend, with three samplers in the order shown.
        return screen(name, fragmentShader, "HandBlend", "u_Shader1", "u_Shader2", "u_Mask");
    }

    private static ExtendedRenderPipelineBuilder base(String name) {
        return new ExtendedRenderPipelineBuilder(MESH_UNIFORMS).withLocation(location(name));
    }
}
