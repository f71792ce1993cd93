// Stand-in for Sodium's chunk vertex type: the format of terrain mesh vertices (no members are called).
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

public interface ChunkVertexType {
}
