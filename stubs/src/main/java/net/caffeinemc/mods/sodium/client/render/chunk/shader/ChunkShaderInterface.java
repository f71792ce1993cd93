// Stand-in for Sodium's terrain shader interface (a type only here).
package net.caffeinemc.mods.sodium.client.render.chunk.shader;

public interface ChunkShaderInterface {
}
