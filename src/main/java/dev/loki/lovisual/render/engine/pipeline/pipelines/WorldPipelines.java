/*
 * Builds pipelines for drawing in the 3D world, the sky and effects. Each factory starts from base
 * or fogBase, sets the vertex format, shaders, samplers and uniforms, and hands off to finish.
 * Culling is off in all of them. Callers choose depth testing for general geometry and text, while
 * the sun, beam, water and skybox pipelines always skip the depth test.
 */
package dev.loki.lovisual.render.engine.pipeline.pipelines;

import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.ADDITIVE;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.FOG_UNIFORMS;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.MESH_UNIFORMS;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.finish;
import static dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates.location;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import dev.loki.lovisual.render.engine.pipeline.ExtendedRenderPipelineBuilder;
import dev.loki.lovisual.render.engine.pipeline.ShaderIds;
import dev.loki.lovisual.render.engine.vertex.LoVisualVertexFormats;

import net.minecraft.resources.Identifier;

public final class WorldPipelines {
    private WorldPipelines() {
    }

    /**
     * Draws plain position-colour triangles with a caller-chosen blend, for example ADDITIVE for
     * glow or BlendFunction.TRANSLUCENT for normal transparency.
     */
    public static RenderPipeline colored(String name, boolean depthTest, BlendFunction blend) {
        return finish(base(name)
                .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_POS_COLOR_VERT)
                .withFragmentShader(ShaderIds.SHADER_POS_COLOR_FRAG), depthTest, blend, false);
    }

    /**
     * Keeps the same format and shaders as colored but draws DEBUG_LINES primitives with line
     * smoothing enabled and translucent blending fixed.
     */
    public static RenderPipeline coloredLines(String name, boolean depthTest) {
        return finish(base(name)
                .withLineSmooth()
                .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.DEBUG_LINES)
                .withVertexShader(ShaderIds.SHADER_POS_COLOR_VERT)
                .withFragmentShader(ShaderIds.SHADER_POS_COLOR_FRAG), depthTest, BlendFunction.TRANSLUCENT, false);
    }

    /**
     * Unlike coloredLines, lines are submitted as triangles in the POS3_COLOR_LINE format and
     * shaped by the wide-line vertex shader, with no line smoothing.
     */
    public static RenderPipeline wideLines(String name, boolean depthTest) {
        return finish(base(name)
                .withVertexFormat(LoVisualVertexFormats.POS3_COLOR_LINE, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_WIDE_LINE_VERT)
                .withFragmentShader(ShaderIds.SHADER_POS_COLOR_FRAG), depthTest, BlendFunction.TRANSLUCENT, false);
    }

    /**
     * Declares a single u_Texture sampler and leaves the blend to the caller.
     */
    public static RenderPipeline textured(String name, boolean depthTest, BlendFunction blend) {
        return finish(base(name)
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_POS_TEX_COLOR_VERT)
                .withFragmentShader(ShaderIds.SHADER_POS_TEX_COLOR_FRAG)
                .withSampler("u_Texture"), depthTest, blend, false);
    }

    /**
     * Uses the same textured layout, but the tint fragment shader gets a TextureTint uniform
     * buffer and the blend is fixed to ADDITIVE.
     */
    public static RenderPipeline tintedTextured(String name, boolean depthTest) {
        return finish(base(name)
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_POS_TEX_COLOR_VERT)
                .withFragmentShader(ShaderIds.SHADER_POS_TEX_COLOR_TINT_FRAG)
                .withSampler("u_Texture")
                .withUniform("TextureTint", UniformType.UNIFORM_BUFFER), depthTest, ADDITIVE, false);
    }

    /**
     * Uses the two-parameter vertex format and the SDF decal fragment shader, without any sampler
     * or extra uniform buffer.
     */
    public static RenderPipeline decalSdf(String name, boolean depthTest) {
        return finish(base(name)
                .withVertexFormat(LoVisualVertexFormats.POS3_TEXTURE_COLOR_PARAMS2, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_POS_TEX_COLOR_PARAMS2_VERT)
                .withFragmentShader(ShaderIds.SHADER_WORLD_DECAL_SDF_FRAG), depthTest, BlendFunction.TRANSLUCENT, false);
    }

    /**
     * msdf true adds an MsdfText uniform buffer; otherwise only u_Texture and the mesh uniforms
     * are declared.
     */
    public static RenderPipeline worldText(String name, boolean depthTest, Identifier fragmentShader, boolean msdf) {
        ExtendedRenderPipelineBuilder builder = base(name)
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_TEXT_VERT)
                .withFragmentShader(fragmentShader)
                .withSampler("u_Texture");
        if (msdf) {
            builder.withUniform("MsdfText", UniformType.UNIFORM_BUFFER);
        }
        return finish(builder, depthTest, BlendFunction.TRANSLUCENT, false);
    }

    /**
     * Runs with the depth test off and ADDITIVE blending, with a SkySun uniform buffer and no
     * sampler.
     */
    public static RenderPipeline skySun(String name) {
        return finish(base(name)
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_POS_TEX_COLOR_VERT)
                .withFragmentShader(ShaderIds.SHADER_SKY_SUN_FRAG)
                .withUniform("SkySun", UniformType.UNIFORM_BUFFER), false, ADDITIVE, false);
    }

    /**
     * Follows the same pattern as skySun but takes the fragment shader from the caller and
     * declares a KillEffectBeam uniform buffer.
     */
    public static RenderPipeline killEffectBeam(String name, Identifier fragmentShader) {
        return finish(base(name)
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_POS_TEX_COLOR_VERT)
                .withFragmentShader(fragmentShader)
                .withUniform("KillEffectBeam", UniformType.UNIFORM_BUFFER), false, ADDITIVE, false);
    }

    /**
     * Differs from killEffectBeam only in declaring the WaterData uniform buffer.
     */
    public static RenderPipeline waterHighlight(String name, Identifier fragmentShader) {
        return finish(base(name)
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_POS_TEX_COLOR_VERT)
                .withFragmentShader(fragmentShader)
                .withUniform("WaterData", UniformType.UNIFORM_BUFFER), false, ADDITIVE, false);
    }

    /**
     * Starts from fogBase so the fog uniforms sit alongside SkyboxShader. It uses the sky-fog
     * vertex shader with a u_Texture sampler and a caller-chosen blend.
     */
    public static RenderPipeline texturedSkyboxFog(String name, Identifier fragmentShader, BlendFunction blend) {
        return finish(fogBase(name)
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_POS_TEX_COLOR_SKY_FOG_VERT)
                .withFragmentShader(fragmentShader)
                .withSampler("u_Texture")
                .withUniform("SkyboxShader", UniformType.UNIFORM_BUFFER), false, blend, false);
    }

    /**
     * Procedural variant that uses POS2 vertices with the damage-tint vertex shader, as in
     * ScreenPipelines.screen. No texture sampler is declared, and blending is fixed to
     * translucent.
     */
    public static RenderPipeline proceduralSkyboxFog(String name, Identifier fragmentShader) {
        return finish(fogBase(name)
                .withVertexFormat(LoVisualVertexFormats.POS2, PrimitiveTopology.TRIANGLES)
                .withVertexShader(ShaderIds.SHADER_DAMAGE_TINT_VERT)
                .withFragmentShader(fragmentShader)
                .withUniform("SkyboxShader", UniformType.UNIFORM_BUFFER), false, BlendFunction.TRANSLUCENT, false);
    }

    /**
     * Shared starting point for every factory except the two skybox ones.
     */
    private static ExtendedRenderPipelineBuilder base(String name) {
        return new ExtendedRenderPipelineBuilder(MESH_UNIFORMS).withLocation(location(name));
    }

    /**
     * Adds FOG_UNIFORMS after MESH_UNIFORMS; only the two skybox factories use it.
     */
    private static ExtendedRenderPipelineBuilder fogBase(String name) {
        return new ExtendedRenderPipelineBuilder(MESH_UNIFORMS, FOG_UNIFORMS).withLocation(location(name));
    }
}
