// Stand-in for the game's bubble column block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

import java.util.Set;

public class BubbleColumnBlock extends Block {
    /**
     * Reads false here; the game's default bubble column state is true.
     */
    public static final BooleanProperty DRAG_DOWN = new BooleanProperty("drag");

    public BubbleColumnBlock() {
        super(0.6F, 1.0F, 1.0F, false, true, Set.of());
    }
}
