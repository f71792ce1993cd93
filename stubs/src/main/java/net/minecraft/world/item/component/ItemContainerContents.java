// Stand-in for the game's container contents of an item (a shulker box's slots).
package net.minecraft.world.item.component;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public final class ItemContainerContents {
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items);
    }

    /** The stacks of the slots that are not empty. */
    public Iterable<net.minecraft.world.item.ItemStackTemplate> nonEmptyItems() {
        return items.stream().filter(s -> !s.isEmpty()).map(net.minecraft.world.item.ItemStackTemplate::new).toList();
    }

    /** Copies the slots into the list, as far as it reaches. */
    public void copyInto(NonNullList<ItemStack> out) {
        for (int i = 0; i < items.size() && i < out.size(); i++) {
            out.set(i, items.get(i));
        }
    }
}
