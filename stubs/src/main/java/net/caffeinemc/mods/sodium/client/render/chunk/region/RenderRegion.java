// Stand-in for Sodium's render region, whose device resources count their geometry arena in vertices of the current vertex type's size (a mixin target only).
package net.caffeinemc.mods.sodium.client.render.chunk.region;

import net.caffeinemc.mods.sodium.client.gpu.arena.staging.StagingBuffer;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;

public class RenderRegion {
    public static class DeviceResources {
        public DeviceResources(StagingBuffer stagingBuffer) {
            int stride = ChunkMeshFormats.getCurrent().getVertexFormat().getVertexSize();
        }
    }
}
