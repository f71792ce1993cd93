// Stand-in for Sodium's chunk builder, whose workers mesh sections with the terrain vertex type (here it starts none).
package net.caffeinemc.mods.sodium.client.render.chunk.compile.executor;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;
import net.minecraft.client.multiplayer.ClientLevel;

public class ChunkBuilder {
    public ChunkBuilder(ClientLevel level, ChunkVertexType vertexType) {
    }
}
