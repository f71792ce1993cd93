// Stand-in for Sodium's render section manager, which makes the chunk renderer and the chunk builder with the current terrain vertex type (a mixin target only: the launcher does not load Sodium).
package net.caffeinemc.mods.sodium.client.render.chunk;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.executor.ChunkBuilder;
import net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting.SortBehavior;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.minecraft.client.multiplayer.ClientLevel;

public class RenderSectionManager {
    private final ChunkBuilder builder;
    private final ChunkRenderer chunkRenderer;

    public RenderSectionManager(ClientLevel level, int renderDistance, SortBehavior sortBehavior) {
        this.chunkRenderer = new DefaultChunkRenderer(ChunkMeshFormats.getCurrent());
        this.builder = new ChunkBuilder(level, ChunkMeshFormats.getCurrent());
    }
}
