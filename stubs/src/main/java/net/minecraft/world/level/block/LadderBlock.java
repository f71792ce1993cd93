// Stand-in for the game's ladder block.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import java.util.Set;

public class LadderBlock extends Block {
    public static final EnumProperty<Direction> FACING = new EnumProperty<>("facing", Direction.NORTH);

    public LadderBlock(Set<TagKey<Block>> tags) {
        // No collision here, unlike the game's thin ladder box.
        super(0.6F, 1.0F, 1.0F, false, false, tags);
    }
}
