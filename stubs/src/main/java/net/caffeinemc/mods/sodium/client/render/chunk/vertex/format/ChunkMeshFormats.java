// Stand-in for Sodium's chunk mesh formats: the compact terrain vertex (here its position, three floats).
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexFormat;

import org.lwjgl.system.MemoryUtil;

public final class ChunkMeshFormats {
    public static final ChunkVertexType COMPACT = new ChunkVertexType() {
        private final GlVertexFormat format = GlVertexFormat.builder(12).addElement("a_Position", 0).build();

        @Override
        public GlVertexFormat getVertexFormat() {
            return format;
        }

        @Override
        public ChunkVertexEncoder getEncoder() {
            return (ptr, materialBits, vertices, sectionIndex) -> {
                for (ChunkVertexEncoder.Vertex v : vertices) {
                    MemoryUtil.memPutFloat(ptr, v.x);
                    MemoryUtil.memPutFloat(ptr + 4, v.y);
                    MemoryUtil.memPutFloat(ptr + 8, v.z);
                    ptr += 12;
                }
                return ptr;
            };
        }
    };

    private ChunkMeshFormats() {
    }
}
