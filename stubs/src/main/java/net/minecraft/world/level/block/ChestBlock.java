// Stand-in for the game's chest block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block {
    public static final EnumProperty<ChestType> TYPE = new EnumProperty<>("type", ChestType.SINGLE);

    public ChestBlock() {
        // A full-cube collider here; the game's chest box is smaller.
        super(0.6F, 1.0F, 1.0F, true, false, java.util.Set.of());
    }
}
