// Stand-in for Sodium's chunk renderer base: made with a vertex type, whose format is its terrain pipeline's vertex binding (no drawing here).
package net.caffeinemc.mods.sodium.client.render.chunk;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

public abstract class ShaderChunkRenderer implements ChunkRenderer {
    protected final ChunkVertexType vertexType;
    protected final VertexFormat vertexFormat;

    public ShaderChunkRenderer(ChunkVertexType vertexType) {
        this.vertexType = vertexType;
        this.vertexFormat = vertexType.getVertexFormat();
    }
}
