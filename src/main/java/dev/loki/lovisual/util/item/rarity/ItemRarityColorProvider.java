/*
 * Contract for supplying a rarity color for an item stack as floats.
 */
package dev.loki.lovisual.util.item.rarity;

import net.minecraft.world.item.ItemStack;

public interface ItemRarityColorProvider {
    float[] getRarityColor(ItemStack stack);
}
