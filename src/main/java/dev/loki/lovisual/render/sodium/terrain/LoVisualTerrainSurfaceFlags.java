package dev.loki.lovisual.render.sodium.terrain;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.scene.visual.ReimaginedVisual;
import dev.loki.lovisual.render.sodium.terrain.vertex.LoVisualChunkVertexExtension;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sets the surface flags of a block's quad as Sodium meshes it: Reimagined Visual's vegetation
 * waving, which the {@link LoVisualChunkMeshFormats#SURFACE_FLAGS} vertex type writes into the mesh.
 */
public final class LoVisualTerrainSurfaceFlags {
    private LoVisualTerrainSurfaceFlags() {
    }

    public static void apply(BlockState state, ChunkVertexEncoder.Vertex[] vertices) {
        ReimaginedVisual visual = Modules.get(ReimaginedVisual.class);
        int flags = visual != null ? visual.vegetationSurfaceFlags(state) : 0;
        for (ChunkVertexEncoder.Vertex vertex : vertices) {
            ((LoVisualChunkVertexExtension) vertex).lovisual$setSurfaceFlags(flags);
        }
    }
}
