// Stand-in for the enchantments on an item stack: each enchantment with its level.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments();

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return levels.object2IntEntrySet();
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getInt(enchantment);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    /** The launcher's way to enchant a stack (the game does it through data components). */
    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments out = new ItemEnchantments();
        out.levels.putAll(levels);
        out.levels.put(enchantment, level);
        return out;
    }
}
