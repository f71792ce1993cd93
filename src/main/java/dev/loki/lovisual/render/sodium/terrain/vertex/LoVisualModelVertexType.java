package dev.loki.lovisual.render.sodium.terrain.vertex;

import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

/**
 * Sodium's chunk vertex type for meshes that carry surface flags: the base terrain vertex followed
 * by one int attribute, {@link LoVisualChunkMeshAttributes#SURFACE_FLAGS}, filled from the
 * vertex's {@link LoVisualChunkVertexExtension}.
 */
public final class LoVisualModelVertexType implements ChunkVertexType {
    public String surfaceFlagsAttribute() {
        return LoVisualChunkMeshAttributes.SURFACE_FLAGS;
    }
}
