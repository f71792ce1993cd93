// Stand-in for the game's container: something that holds item slots.
package net.minecraft.world;

public interface Container {
    net.minecraft.world.item.ItemStack getItem(int slot);
}
