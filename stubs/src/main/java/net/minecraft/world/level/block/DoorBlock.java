// Stand-in for the game's two-block-tall door.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock() {
        super(0.6F, 1.0F, 1.0F, true, false, java.util.Set.of());
    }
}
