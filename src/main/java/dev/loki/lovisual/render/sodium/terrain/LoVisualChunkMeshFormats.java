/*
 * Constant-only holder that exposes one shared LoVisualModelVertexType instance as a Sodium
 * ChunkVertexType named SURFACE_FLAGS.
 */
package dev.loki.lovisual.render.sodium.terrain;

import dev.loki.lovisual.render.sodium.terrain.vertex.LoVisualModelVertexType;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

public enum LoVisualChunkMeshFormats {
    ;

    public static final ChunkVertexType SURFACE_FLAGS = new LoVisualModelVertexType();
}
