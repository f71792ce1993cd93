/*
 * Flags an enchantment level above the enchantment's maximum.
 */
package dev.loki.lovisual.util.item.enchant;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;

public enum EnchantUtil {
    ;

    public static boolean isInvalidLevel(Holder<Enchantment> enchant, int level) {
        // A null holder or a level of 0 or below is never reported; level 6 on a max-5 enchantment
        // returns true.
        if (enchant == null || level <= 0) return false;
        return level > enchant.value().getMaxLevel();
    }
}
