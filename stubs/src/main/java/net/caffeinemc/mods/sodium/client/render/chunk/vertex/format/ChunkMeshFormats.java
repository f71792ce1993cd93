// Stand-in for Sodium's chunk mesh formats: the compact terrain vertex, which is the current one.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.impl.CompactChunkVertex;

public class ChunkMeshFormats {
    public static final ChunkVertexType COMPACT = new CompactChunkVertex();

    public static ChunkVertexType getCurrent() {
        return COMPACT;
    }
}
