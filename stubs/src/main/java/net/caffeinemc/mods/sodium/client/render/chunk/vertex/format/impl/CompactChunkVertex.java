// Stand-in for Sodium's compact terrain vertex: 20 bytes (position high and low bits, colour, texture, light with material and section), written a whole quad at a time.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.impl;

import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexFormat;
import net.caffeinemc.mods.sodium.client.render.chunk.shader.ChunkShaderBindingPoints;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

import org.lwjgl.system.MemoryUtil;

public class CompactChunkVertex implements ChunkVertexType {
    public static final int STRIDE = 20;

    public static final GlVertexFormat VERTEX_FORMAT = GlVertexFormat.builder(STRIDE)
            .addElement(DefaultChunkMeshAttributes.POSITION, ChunkShaderBindingPoints.ATTRIBUTE_POSITION, 0)
            .addElement(DefaultChunkMeshAttributes.COLOR, ChunkShaderBindingPoints.ATTRIBUTE_COLOR, 8)
            .addElement(DefaultChunkMeshAttributes.TEXTURE, ChunkShaderBindingPoints.ATTRIBUTE_TEXTURE, 12)
            .addElement(DefaultChunkMeshAttributes.LIGHT_MATERIAL_INDEX, ChunkShaderBindingPoints.ATTRIBUTE_LIGHT_MATERIAL_INDEX, 16)
            .build();

    @Override
    public GlVertexFormat getVertexFormat() {
        return VERTEX_FORMAT;
    }

    /** Each corner's texture coordinates are stored one step nearer the quad's texture centre, so the quad's four vertices are read first. */
    @Override
    public ChunkVertexEncoder getEncoder() {
        return (ptr, materialBits, vertices, section) -> {
            float centreU = 0, centreV = 0;
            for (int i = 0; i < 4; i++) {
                centreU += vertices[i].u / 4;
                centreV += vertices[i].v / 4;
            }
            for (int i = 0; i < 4; i++) {
                ChunkVertexEncoder.Vertex vertex = vertices[i];
                int x = position(vertex.x), y = position(vertex.y), z = position(vertex.z);
                MemoryUtil.memPutInt(ptr, x >>> 10 | (y >>> 10) << 10 | (z >>> 10) << 20);
                MemoryUtil.memPutInt(ptr + 4, x & 0x3FF | (y & 0x3FF) << 10 | (z & 0x3FF) << 20);
                MemoryUtil.memPutInt(ptr + 8, vertex.color);
                MemoryUtil.memPutInt(ptr + 12, texture(vertex.u, centreU) | texture(vertex.v, centreV) << 16);
                MemoryUtil.memPutInt(ptr + 16, vertex.light & 0xFF | (vertex.light >>> 16 & 0xFF) << 8 | (materialBits & 0xFF) << 16 | (section & 0xFF) << 24);
                ptr += STRIDE;
            }
            return ptr;
        };
    }

    /** 20 bits across the 32 blocks from -8. */
    private static int position(float coordinate) {
        return (int) ((coordinate + 8) * 32768) & 0xFFFFF;
    }

    /** 15 bits of the coordinate moved one step towards the centre, and in bit 15 which way it moved. */
    private static int texture(float coordinate, float centre) {
        return Math.round(coordinate * 32768) + (coordinate < centre ? 1 : -1) & 0x7FFF | (coordinate < centre ? 0 : 0x8000);
    }
}
