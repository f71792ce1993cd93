// Stand-in for Sodium's block renderer: writes the quads of a block's model into a section mesh with the terrain vertex type.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderer {
    private final ChunkVertexType vertexType = ChunkMeshFormats.COMPACT;
    private final ChunkVertexEncoder.Vertex[] vertices = {
            new ChunkVertexEncoder.Vertex(), new ChunkVertexEncoder.Vertex(), new ChunkVertexEncoder.Vertex(), new ChunkVertexEncoder.Vertex()};

    public ChunkVertexType getVertexType() {
        return vertexType;
    }

    /** The stand-in's model of every block: one upright quad across the block. Returns where the next vertex goes. */
    public long renderModel(BlockState state, BlockPos pos, long ptr) {
        for (int i = 0; i < 4; i++) {
            vertices[i].x = pos.getX() + (i == 1 || i == 2 ? 1 : 0);
            vertices[i].y = pos.getY() + (i >= 2 ? 1 : 0);
            vertices[i].z = pos.getZ() + 0.5f;
        }
        return bufferQuad(state, ptr);
    }

    private long bufferQuad(BlockState state, long ptr) {
        return vertexType.getEncoder().write(ptr, 0, vertices, 0);
    }
}
