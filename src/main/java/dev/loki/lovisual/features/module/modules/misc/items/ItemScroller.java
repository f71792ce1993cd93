package dev.loki.lovisual.features.module.modules.misc.items;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Quick-moves the stack under the cursor when scrolling over a container slot,
 * or the selected hotbar slot as a fallback. The click is sent through
 * {@code gameMode.handleContainerInput} with {@link ScrollMovePolicy#quickMoveButton()}
 * and type QUICK_MOVE.
 */
@ModuleInfo(id = "itemscroller", displayName = "Item Scroller", aliases = {"itemscroller", "scrollmove"}, category = ModuleCategory.MISC)
public class ItemScroller extends dev.loki.lovisual.features.module.core.Module {

    private static final String SETTING_HOTBAR_FALLBACK = "hotbar_fallback";

    private final BooleanValue hotbarFallback = bool("itemScrollerHotbarFallback", SETTING_HOTBAR_FALLBACK, true);

    /**
     * Handles a mouse scroll over the current screen.
     * @return true if the wheel was consumed for our quick-move.
     */
    public boolean onMouseScrolled(double vertical, Object hoveredSlotObj, ItemStack hoveredStack) {
        // Small wheel deltas, within ±0.05, are left to the screen's own handling.
        if (!isEnabled() || !ScrollMovePolicy.isScrollSignificant(vertical)) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gameMode == null) {
            return false;
        }
        if (!(ClientScreen.current() instanceof AbstractContainerScreen<?> screen)) {
            return false;
        }
        AbstractContainerMenu menu = screen.getMenu();
        // This is an unchecked cast, so the caller must pass a Slot or null; anything else throws
        // ClassCastException.
        Slot hovered = (Slot) hoveredSlotObj;
        // Slot.index is the slot's position in the menu, which is the id the click needs. The
        // fallback may yield -1, and canClick rejects that.
        int target = hovered != null
                ? ScrollMovePolicy.resolveTargetSlot(true, hovered.index, -1, menu.slots.size())
                : hotbarFallbackTarget(menu, mc.player);
        // hoveredStack is checked even on the hotbar fallback, so that path only fires when the
        // caller passes a non-empty stack.
        if (!ScrollMovePolicy.canClick(menu, target, hoveredStack)) {
            return false;
        }
        // With no hovered slot, a stack on the cursor blocks the fallback click.
        if (hovered == null && menu.getCarried() != null && !menu.getCarried().isEmpty()) {
            return false; // no hovered slot while the cursor carries a stack: leave the hotbar alone
        }
        // Only this path returns true and consumes the wheel. Every earlier return leaves the
        // scroll to normal handling.
        mc.gameMode.handleContainerInput(menu.containerId, target, ScrollMovePolicy.quickMoveButton(),
                ContainerInput.QUICK_MOVE, mc.player);
        return true;
    }

    /**
     * Menu index of the selected hotbar slot when the fallback is enabled, otherwise -1. In the
     * player's own inventory the off-hand slot follows the hotbar, so its row ends before the last slot.
     */
    private int hotbarFallbackTarget(AbstractContainerMenu menu, Player player) {
        if (!hotbarFallback.get()) {
            return -1;
        }
        int hotbarEnd = menu instanceof InventoryMenu ? InventoryMenu.USE_ROW_SLOT_END : menu.slots.size();
        return ScrollMovePolicy.resolveTargetSlot(false, -1, player.getInventory().getSelectedSlot(), hotbarEnd);
    }
}
