// Stand-in for the game's two-block-tall plant.
package net.minecraft.world.level.block;

public class DoublePlantBlock extends Block {
    public DoublePlantBlock() {
        super(0.6F, 1.0F, 1.0F, false, false, java.util.Set.of());
    }
}
