// Stand-in for Sodium's chunk renderer (a type only here).
package net.caffeinemc.mods.sodium.client.render.chunk;

public interface ChunkRenderer {
}
