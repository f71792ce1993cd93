// Stand-in for Sodium's terrain render pass (solid, cutout or translucent terrain).
package net.caffeinemc.mods.sodium.client.render.chunk.terrain;

public class TerrainRenderPass {
}
