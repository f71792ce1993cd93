// Stand-in for the game's item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(String id, Block block) {
        super(id);
        this.block = block;
    }

    /** Places the block where the context points; it fails where a block already stands. */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.getLevel().getBlockState(context.getClickedPos()).isAir()) return InteractionResult.FAIL;
        context.getLevel().setBlockAndUpdate(context.getClickedPos(), block.defaultBlockState());
        return InteractionResult.SUCCESS;
    }

    public Block getBlock() {
        return block;
    }
}
