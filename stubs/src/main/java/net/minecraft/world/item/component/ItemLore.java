// Stand-in for the game's item lore component: extra styled lines shown in the item's tooltip.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
}
