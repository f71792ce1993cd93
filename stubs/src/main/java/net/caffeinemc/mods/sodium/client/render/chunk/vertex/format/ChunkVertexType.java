// Stand-in for Sodium's chunk vertex type: the game's vertex format of terrain mesh vertices and the encoder that writes them.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

import com.mojang.blaze3d.vertex.VertexFormat;

public interface ChunkVertexType {
    VertexFormat getVertexFormat();

    ChunkVertexEncoder getEncoder();
}
