// Stand-in for the game's ray hit on a block: the point and the face it entered.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, boolean miss) {
        super(location);
        this.direction = direction;
        this.miss = miss;
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    /** The block behind the face the ray entered. */
    public net.minecraft.core.BlockPos getBlockPos() {
        Vec3 at = getLocation();
        double e = 1.0E-4;
        return net.minecraft.core.BlockPos.containing(at.x - direction.getStepX() * e, at.y - direction.getStepY() * e,
                at.z - direction.getStepZ() * e);
    }
}
