package dev.loki.lovisual.render.sodium.terrain.vertex;

import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;

import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexAttribute;
import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexFormat;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

import org.lwjgl.system.MemoryUtil;

/**
 * Sodium's chunk vertex type for meshes that carry surface flags: the base terrain vertex followed
 * by one int attribute, {@link LoVisualChunkMeshAttributes#SURFACE_FLAGS}, filled from the
 * vertex's {@link LoVisualChunkVertexExtension}.
 */
public final class LoVisualModelVertexType implements ChunkVertexType {
    private static final ChunkVertexType BASE = ChunkMeshFormats.COMPACT;
    private static final int BASE_STRIDE = BASE.getVertexFormat().getStride();

    private final GlVertexFormat format = surfaceFlagsFormat();
    private final ChunkVertexEncoder baseEncoder = BASE.getEncoder();

    /** The base type's attributes at their offsets, then the flags after the base vertex. */
    private static GlVertexFormat surfaceFlagsFormat() {
        GlVertexFormat.Builder builder = GlVertexFormat.builder(BASE_STRIDE + 4);
        for (GlVertexAttribute attribute : BASE.getVertexFormat().getAttributes()) builder.addElement(attribute.getName(), attribute.getPointer());
        return builder.addElement(LoVisualChunkMeshAttributes.SURFACE_FLAGS, BASE_STRIDE).build();
    }

    public String surfaceFlagsAttribute() {
        return LoVisualChunkMeshAttributes.SURFACE_FLAGS;
    }

    @Override
    public GlVertexFormat getVertexFormat() {
        return format;
    }

    /** Writes each vertex as the base type does, then its surface flags. */
    @Override
    public ChunkVertexEncoder getEncoder() {
        return (ptr, materialBits, vertices, sectionIndex) -> {
            ChunkVertexEncoder.Vertex[] one = new ChunkVertexEncoder.Vertex[1];
            for (ChunkVertexEncoder.Vertex vertex : vertices) {
                one[0] = vertex;
                baseEncoder.write(ptr, materialBits, one, sectionIndex);
                MemoryUtil.memPutInt(ptr + BASE_STRIDE, ((LoVisualChunkVertexExtension) vertex).lovisual$getSurfaceFlags());
                ptr += BASE_STRIDE + 4;
            }
            return ptr;
        };
    }
}
