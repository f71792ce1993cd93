// Stand-in for Sodium's terrain fog mode (a type only here).
package net.caffeinemc.mods.sodium.client.render.chunk.shader;

public enum ChunkFogMode {
}
