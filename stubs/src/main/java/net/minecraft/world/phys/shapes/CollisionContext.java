// Stand-in for who a shape is asked for (an entity, or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.block.state.BlockState;

public interface CollisionContext {
    /** The block's collision shape at that place, as asked by this context. */
    default VoxelShape getCollisionShape(BlockState state, CollisionGetter level, BlockPos pos) {
        return state.getCollisionShape(level, pos, this);
    }

    static CollisionContext empty() {
        return new CollisionContext() { };
    }
}
