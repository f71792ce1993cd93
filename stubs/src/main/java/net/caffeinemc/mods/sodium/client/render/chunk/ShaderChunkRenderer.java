// Stand-in for Sodium's chunk renderer base, whose begin binds the terrain program for a render pass (a mixin target only: the launcher does not load Sodium).
package net.caffeinemc.mods.sodium.client.render.chunk;

import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;

public abstract class ShaderChunkRenderer {
    protected void begin(TerrainRenderPass pass) {
    }
}
