// Stand-in for the game's shulker box block.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock() {
        super(0.6F, 1.0F, 1.0F, true, false, java.util.Set.of());
    }
}
