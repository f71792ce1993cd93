// Stand-in for the player's own inventory menu, in the game's slot order: crafting result and grid (0-4),
// armour (5-8), main rows (9-35), hotbar (36-44), then the off-hand (45). The stand-in inventory holds no
// crafting grid or equipment, so those slots stay empty.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int INV_SLOT_START = 9;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        Container empty = slot -> ItemStack.EMPTY;
        for (int i = 0; i < INV_SLOT_START; i++) addSlot(new Slot(empty, i));
        for (int i = INV_SLOT_START; i < USE_ROW_SLOT_START; i++) addSlot(new Slot(inventory, i));
        for (int i = 0; i < Inventory.getSelectionSize(); i++) addSlot(new Slot(inventory, i));
        addSlot(new Slot(empty, 0));
    }
}
