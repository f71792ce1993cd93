// Stand-in for the game's trapdoor block.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import java.util.Set;

public class TrapDoorBlock extends Block {
    public static final BooleanProperty OPEN = new BooleanProperty("open");
    public static final EnumProperty<Direction> FACING = new EnumProperty<>("facing", Direction.NORTH);

    public TrapDoorBlock(Set<TagKey<Block>> tags) {
        // No collision here; game trapdoors have thin collision boxes.
        super(0.6F, 1.0F, 1.0F, false, false, tags);
    }
}
