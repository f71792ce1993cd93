// Stand-in for Sodium's block renderer: meshes a block's model quad by quad through its four vertices (a mixin target only: the launcher does not load Sodium).
package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderer {
    private final ChunkVertexEncoder.Vertex[] vertices = ChunkVertexEncoder.Vertex.uninitializedQuad();

    public void renderModel(BlockStateModel model, BlockState state, BlockPos pos, BlockPos origin) {
    }
}
