package dev.loki.lovisual.render.sodium.terrain.vertex;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

import org.lwjgl.system.MemoryUtil;

/**
 * Sodium's chunk vertex type for meshes that carry surface flags: the base terrain vertex followed
 * by one 32-bit unsigned int attribute, {@link LoVisualChunkMeshAttributes#SURFACE_FLAGS}, filled
 * from the vertex's {@link LoVisualChunkVertexExtension}.
 */
public final class LoVisualModelVertexType implements ChunkVertexType {
    private static final ChunkVertexType BASE = ChunkMeshFormats.COMPACT;
    private static final int BASE_STRIDE = BASE.getVertexFormat().getVertexSize();
    private static final int STRIDE = BASE_STRIDE + 4;

    /** The base type's attributes as they are, then the flags after the base vertex. */
    private final VertexFormat format = flagsFormat();
    private final ChunkVertexEncoder baseEncoder = BASE.getEncoder();

    private static VertexFormat flagsFormat() {
        VertexFormat.Builder builder = VertexFormat.builder(0);
        for (VertexFormatElement element : BASE.getVertexFormat().getElements()) builder.addAttribute(element.name(), element.format());
        return builder.addAttribute(LoVisualChunkMeshAttributes.SURFACE_FLAGS, GpuFormat.R32_UINT).build();
    }

    @Override
    public VertexFormat getVertexFormat() {
        return format;
    }

    /**
     * Writes the quad whole as the base type does (it reads the four vertices together), then moves
     * each base vertex to this stride, last first so that none is overwritten before it moves, and
     * puts the vertex's surface flags after it.
     */
    @Override
    public ChunkVertexEncoder getEncoder() {
        return (ptr, materialBits, vertices, sectionIndex) -> {
            baseEncoder.write(ptr, materialBits, vertices, sectionIndex);
            for (int i = vertices.length - 1; i >= 0; i--) {
                long to = ptr + (long) i * STRIDE;
                for (int b = BASE_STRIDE - 4; b >= 0; b -= 4) MemoryUtil.memPutInt(to + b, MemoryUtil.memGetInt(ptr + (long) i * BASE_STRIDE + b));
                MemoryUtil.memPutInt(to + BASE_STRIDE, ((LoVisualChunkVertexExtension) vertices[i]).lovisual$getSurfaceFlags());
            }
            return ptr + (long) vertices.length * STRIDE;
        };
    }
}
