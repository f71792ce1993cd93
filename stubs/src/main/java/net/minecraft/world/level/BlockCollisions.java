// Stand-in for the game's walk over the block collision shapes inside a box: the shapes of the level's solid blocks that touch it, at their places.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class BlockCollisions implements Iterator<VoxelShape> {
    private final CollisionGetter level;
    private final AABB area;
    private final Iterator<Map.Entry<BlockPos, BlockState>> blocks;
    private VoxelShape next;

    public BlockCollisions(CollisionGetter level, AABB area, Iterator<Map.Entry<BlockPos, BlockState>> blocks) {
        this.level = level;
        this.area = area;
        this.blocks = blocks;
    }

    /** The next solid block's shape, moved to its place, that touches the area, or null when there is none. */
    protected VoxelShape computeNext() {
        while (blocks.hasNext()) {
            Map.Entry<BlockPos, BlockState> e = blocks.next();
            BlockPos p = e.getKey();
            VoxelShape shape = CollisionContext.empty().getCollisionShape(e.getValue(), level, p).move(p.getX(), p.getY(), p.getZ());
            if (!shape.isEmpty() && shape.bounds().intersects(area)) return shape;
        }
        return null;
    }

    @Override
    public boolean hasNext() {
        if (next == null) next = computeNext();
        return next != null;
    }

    @Override
    public VoxelShape next() {
        if (!hasNext()) throw new NoSuchElementException();
        VoxelShape out = next;
        next = null;
        return out;
    }
}
