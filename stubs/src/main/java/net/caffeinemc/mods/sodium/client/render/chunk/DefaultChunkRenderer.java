// Stand-in for Sodium's default chunk renderer, which draws the terrain at its vertex type's format.
package net.caffeinemc.mods.sodium.client.render.chunk;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

public class DefaultChunkRenderer extends ShaderChunkRenderer {
    public DefaultChunkRenderer(ChunkVertexType vertexType) {
        super(vertexType);
    }
}
