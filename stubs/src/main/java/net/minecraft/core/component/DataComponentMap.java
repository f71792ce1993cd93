// Stand-in for the game's data components of an item stack: here only its enchantments.
package net.minecraft.core.component;

public record DataComponentMap(net.minecraft.world.item.enchantment.ItemEnchantments enchantments) {
}
