// Stand-in for the game's walk over the block collision shapes inside a box: the boxes of the level's solid blocks that touch it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class BlockCollisions implements Iterator<AABB> {
    private final BlockGetter level;
    private final AABB area;
    private final Iterator<Map.Entry<BlockPos, BlockState>> blocks;
    private AABB next;

    public BlockCollisions(BlockGetter level, AABB area, Iterator<Map.Entry<BlockPos, BlockState>> blocks) {
        this.level = level;
        this.area = area;
        this.blocks = blocks;
    }

    /** The next solid block's box that touches the area, or null when there is none. */
    protected AABB computeNext() {
        while (blocks.hasNext()) {
            Map.Entry<BlockPos, BlockState> e = blocks.next();
            BlockPos p = e.getKey();
            AABB box = new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
            if (!e.getValue().getCollisionShape(level, p, CollisionContext.empty()).isEmpty() && box.intersects(area)) return box;
        }
        return null;
    }

    @Override
    public boolean hasNext() {
        if (next == null) next = computeNext();
        return next != null;
    }

    @Override
    public AABB next() {
        if (!hasNext()) throw new NoSuchElementException();
        AABB out = next;
        next = null;
        return out;
    }
}
