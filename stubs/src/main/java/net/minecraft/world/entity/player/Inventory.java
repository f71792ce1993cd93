// Stand-in for the player's inventory: 36 slots, the first 9 the hotbar, one of them selected.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

public class Inventory implements Container {
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public static int getSelectionSize() {
        return 9;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    private final net.minecraft.world.item.ItemStack[] items = new net.minecraft.world.item.ItemStack[36];

    /**
     * The game's inventory also counts armor and offhand, giving 41; here only the 36 main slots.
     */
    public int getContainerSize() {
        return items.length;
    }

    public net.minecraft.world.item.ItemStack getItem(int slot) {
        return items[slot] == null ? net.minecraft.world.item.ItemStack.EMPTY : items[slot];
    }

    public void setItem(int slot, net.minecraft.world.item.ItemStack stack) {
        items[slot] = stack;
    }
}
