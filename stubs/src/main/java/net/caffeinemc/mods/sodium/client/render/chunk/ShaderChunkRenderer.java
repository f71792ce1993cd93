// Stand-in for Sodium's chunk renderer base: made with a vertex type, it creates the terrain program with its attributes bound, and its begin binds that program for a render pass (a mixin target only: the launcher does not load Sodium).
package net.caffeinemc.mods.sodium.client.render.chunk;

import com.mojang.blaze3d.textures.GpuSampler;

import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexFormat;
import net.caffeinemc.mods.sodium.client.gl.device.RenderDevice;
import net.caffeinemc.mods.sodium.client.gl.shader.GlProgram;
import net.caffeinemc.mods.sodium.client.render.chunk.shader.ChunkShaderBindingPoints;
import net.caffeinemc.mods.sodium.client.render.chunk.shader.ChunkShaderInterface;
import net.caffeinemc.mods.sodium.client.render.chunk.shader.ChunkShaderOptions;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;
import net.caffeinemc.mods.sodium.client.util.FogParameters;
import net.minecraft.resources.Identifier;

public abstract class ShaderChunkRenderer implements ChunkRenderer {
    protected final ChunkVertexType vertexType;
    protected final GlVertexFormat vertexFormat;
    protected final RenderDevice device;

    public ShaderChunkRenderer(RenderDevice device, ChunkVertexType vertexType) {
        this.device = device;
        this.vertexType = vertexType;
        this.vertexFormat = vertexType.getVertexFormat();
    }

    private GlProgram<ChunkShaderInterface> createShader(String path, ChunkShaderOptions options) {
        return GlProgram.builder(Identifier.fromNamespaceAndPath("sodium", "chunk_shader"))
                .bindAttribute("a_Position", ChunkShaderBindingPoints.ATTRIBUTE_POSITION)
                .bindAttribute("a_Color", ChunkShaderBindingPoints.ATTRIBUTE_COLOR)
                .bindAttribute("a_TexCoord", ChunkShaderBindingPoints.ATTRIBUTE_TEXTURE)
                .bindAttribute("a_LightAndData", ChunkShaderBindingPoints.ATTRIBUTE_LIGHT_MATERIAL_INDEX)
                .link(shader -> null);
    }

    protected void begin(TerrainRenderPass pass, FogParameters parameters, GpuSampler terrainSampler) {
    }
}
