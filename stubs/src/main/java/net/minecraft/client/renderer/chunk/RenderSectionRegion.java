// Stand-in for the copy of the level around a chunk section that its mesh is compiled from (here it reads the level itself).
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RenderSectionRegion implements BlockGetter {
    private final Level level;

    public RenderSectionRegion(Level level) {
        this.level = level;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }
}
