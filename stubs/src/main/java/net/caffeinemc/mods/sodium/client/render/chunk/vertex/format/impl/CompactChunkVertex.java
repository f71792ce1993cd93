// Stand-in for Sodium's compact terrain vertex: 20 bytes (position high and low bits, colour, texture, light with material and section), written a whole quad at a time.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.impl;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

import org.lwjgl.system.MemoryUtil;

public class CompactChunkVertex implements ChunkVertexType {
    public static final int STRIDE = 20;

    public static final VertexFormat VERTEX_FORMAT = VertexFormat.builder(0)
            .addAttribute("a_Position", GpuFormat.RG32_UINT)
            .addAttribute("a_Color", GpuFormat.RGBA8_UNORM)
            .addAttribute("a_TexCoord", GpuFormat.RG16_UINT)
            .addAttribute("a_LightAndData", GpuFormat.RGBA8_UINT).build();

    @Override
    public VertexFormat getVertexFormat() {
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
