// Stand-in for what a block entity renderer extracts for one frame: the block's position.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class BlockEntityRenderState {
    public BlockPos blockPos;
}
