package dev.loki.lovisual.util.animation.hand;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Classifies items whose rest pose has the hand wrapped around the item's
 * <em>long axis</em> (handle extending away from the player), so grip pose
 * overlays are only applied where that fits.
 *
 * <p>HeldAlongFist positions the hand beside/just back of the item's centreline, so a
 * short translate puts the hand in the right place over the shaft/pommel.
 */
public enum HeldAlongFist {
    /**
     * Constant-less enum used as a static-only holder.
     */
    ;

    /**
     * Returns whether the item is held along its long axis (so a small
     * lateral+forward push of the hand lands it on the shaft).
     *
     * <p>Covers swords, axes, pickaxes, shovels, hoes, mace, trident, fishing
     * rod, carrot/warped fungus on a stick, stick, blaze rod, breeze rod, bone
     * and debug stick. Null and empty stacks are not matched.
     */
    public static boolean test(ItemStack item) {
        // Null and empty stacks never match.
        if (item == null || item.isEmpty()) return false;
        // Each tag matches every tier of its tool family; the remaining checks are single items.
        return item.is(ItemTags.SWORDS)
                || item.is(ItemTags.AXES)
                || item.is(ItemTags.PICKAXES)
                || item.is(ItemTags.SHOVELS)
                || item.is(ItemTags.HOES)
                || item.is(Items.MACE)
                || item.is(Items.TRIDENT)
                || item.is(Items.FISHING_ROD)
                || item.is(Items.CARROT_ON_A_STICK)
                || item.is(Items.WARPED_FUNGUS_ON_A_STICK)
                || item.is(Items.STICK)
                || item.is(Items.BLAZE_ROD)
                || item.is(Items.BREEZE_ROD)
                || item.is(Items.BONE)
                || item.is(Items.DEBUG_STICK);
    }
}
