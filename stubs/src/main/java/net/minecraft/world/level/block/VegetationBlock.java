// Stand-in for the game's plants that grow rooted in the ground (grass, flowers, saplings): no collision.
package net.minecraft.world.level.block;

public class VegetationBlock extends Block {
    public VegetationBlock() {
        super(0.6F, 1.0F, 1.0F, false, false, java.util.Set.of());
    }
}
