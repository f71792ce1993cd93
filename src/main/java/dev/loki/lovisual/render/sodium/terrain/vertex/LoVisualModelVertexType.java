package dev.loki.lovisual.render.sodium.terrain.vertex;

import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;

import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexAttributeFormat;
import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexFormat;
import net.caffeinemc.mods.sodium.client.render.chunk.shader.ChunkShaderBindingPoints;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.impl.DefaultChunkMeshAttributes;
import net.caffeinemc.mods.sodium.client.render.vertex.VertexFormatAttribute;

import org.lwjgl.system.MemoryUtil;

/**
 * Sodium's chunk vertex type for meshes that carry surface flags: the base terrain vertex followed
 * by one int attribute, {@link LoVisualChunkMeshAttributes#SURFACE_FLAGS}, filled from the
 * vertex's {@link LoVisualChunkVertexExtension}.
 */
public final class LoVisualModelVertexType implements ChunkVertexType {
    /** The flags' binding point, the first after the base vertex's four. */
    public static final int SURFACE_FLAGS_BINDING = ChunkShaderBindingPoints.ATTRIBUTE_LIGHT_MATERIAL_INDEX + 1;

    private static final ChunkVertexType BASE = ChunkMeshFormats.COMPACT;
    private static final int BASE_STRIDE = BASE.getVertexFormat().getStride();
    private static final int STRIDE = BASE_STRIDE + 4;
    private static final VertexFormatAttribute FLAGS = new VertexFormatAttribute(LoVisualChunkMeshAttributes.SURFACE_FLAGS, GlVertexAttributeFormat.UNSIGNED_INT, 1, false, true);

    /** The base type's elements at their offsets and binding points, then the flags after the base vertex. */
    private final GlVertexFormat format = GlVertexFormat.builder(STRIDE)
            .addElement(DefaultChunkMeshAttributes.POSITION, ChunkShaderBindingPoints.ATTRIBUTE_POSITION, baseOffset(DefaultChunkMeshAttributes.POSITION))
            .addElement(DefaultChunkMeshAttributes.COLOR, ChunkShaderBindingPoints.ATTRIBUTE_COLOR, baseOffset(DefaultChunkMeshAttributes.COLOR))
            .addElement(DefaultChunkMeshAttributes.TEXTURE, ChunkShaderBindingPoints.ATTRIBUTE_TEXTURE, baseOffset(DefaultChunkMeshAttributes.TEXTURE))
            .addElement(DefaultChunkMeshAttributes.LIGHT_MATERIAL_INDEX, ChunkShaderBindingPoints.ATTRIBUTE_LIGHT_MATERIAL_INDEX,
                    baseOffset(DefaultChunkMeshAttributes.LIGHT_MATERIAL_INDEX))
            .addElement(FLAGS, SURFACE_FLAGS_BINDING, BASE_STRIDE)
            .build();
    private final ChunkVertexEncoder baseEncoder = BASE.getEncoder();

    private static int baseOffset(VertexFormatAttribute attribute) {
        return BASE.getVertexFormat().getAttribute(attribute).getPointer();
    }

    @Override
    public GlVertexFormat getVertexFormat() {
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
