package dev.loki.lovisual.features.module.modules.misc.items;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Rules for moving items with the mouse wheel: which scrolls count, which slot
 * is targeted and whether a click may be sent.
 */
public final class ScrollMovePolicy {

    private ScrollMovePolicy() {}

    public static boolean isScrollSignificant(double vertical) {
        // Exactly ±0.05 does not count; the bounds are strict.
        return vertical > 0.05 || vertical < -0.05;
    }

    /** Scroll direction: +1 when the wheel moves up, -1 otherwise. */
    public static int direction(double vertical) {
        // Zero maps to -1, so filter with isScrollSignificant first.
        return vertical > 0 ? 1 : -1;
    }

    /** Button id passed to {@code gameMode.handleContainerInput(...)} for the quick-move: 0 is the primary button, same as vanilla shift-click. */
    public static int quickMoveButton() {
        return 0;
    }

    /**
     * Slot id the click targets: the hovered slot when the cursor is over one,
     * otherwise the selected hotbar slot mapped into the menu, whose first {@code menuSlotCount}
     * slots end with the hotbar row.
     * Returns {@code -1} when there is no usable target.
     */
    public static int resolveTargetSlot(boolean hasHovered, int hoveredIndex, int hotbarSlot, int menuSlotCount) {
        if (hasHovered) {
            return hoveredIndex;
        }
        return hotbarIndexInMenu(hotbarSlot, menuSlotCount);
    }

    /**
     * Maps a hotbar slot to its menu index, taking the hotbar as the last row of the first
     * {@code menuSlotCount} slots. Returns {@code -1} when the menu is too small.
     */
    public static int hotbarIndexInMenu(int hotbarSlot, int menuSlotCount) {
        if (menuSlotCount <= 0) {
            return -1;
        }
        // Worked example with a selection size of 9: the player's inventory, whose hotbar ends at
        // slot 45, gives hotbarStart 36, and selected slot 2 maps to 38.
        int hotbarStart = menuSlotCount - Inventory.getSelectionSize();
        if (hotbarStart < 0) {
            return -1;
        }
        // floorMod wraps out-of-range slots, so -1 becomes the last hotbar slot and 9 becomes the
        // first.
        return hotbarStart + Math.floorMod(hotbarSlot, Inventory.getSelectionSize());
    }

    /**
     * True when the click target is usable: the target id is valid for the menu AND
     * the hovered stack is not empty.
     */
    public static boolean canClick(AbstractContainerMenu menu, int slotIndex, ItemStack hoveredStack) {
        // The -1 returned by the resolvers fails here, so upstream code needs no separate check.
        if (menu == null || slotIndex < 0 || slotIndex >= menu.slots.size()) {
            return false;
        }
        if (hoveredStack == null || hoveredStack.isEmpty()) {
            return false;
        }
        return true;
    }
}
