// Stand-in for a block with its property values.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public <T> T getValue(Property<T> property) {
        return property.defaultValue();
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.hasCollision() ? Shapes.block() : Shapes.empty();
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return getCollisionShape(level, pos);
    }

    public FluidState getFluidState() {
        return block.isLiquid() ? FluidState.SOURCE : FluidState.EMPTY;
    }

    public net.minecraft.world.level.block.RenderShape getRenderShape() {
        return isAir() ? net.minecraft.world.level.block.RenderShape.INVISIBLE : net.minecraft.world.level.block.RenderShape.MODEL;
    }

    /** Whether this state carries a value for the property (the stand-in's blocks declare none). */
    public boolean hasProperty(Property<?> property) {
        return false;
    }

    /** Random model offset of plants; the stand-in's blocks have none. */
    public net.minecraft.world.phys.Vec3 getOffset(BlockPos pos) {
        return net.minecraft.world.phys.Vec3.ZERO;
    }

    /** The outline shape; the stand-in's blocks are full cubes when solid. */
    public VoxelShape getShape(BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return isAir() ? Shapes.empty() : Shapes.block();
    }
}
