/*
 * Turns the enchantments on each equipment slot into short colored labels for nametags.
 * buildEnchantLines walks the slots in order and hands each non-empty stack to formatEnchantments.
 * That method keeps only enchantments that have registry metadata and pass the per-category
 * toggles, then names and colors them. maxEnchantLines then gives the longest slot list, for
 * sizing.
 */
package dev.loki.lovisual.features.module.modules.visuals.nametags.render;

import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTagModel;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTags;
import dev.loki.lovisual.util.item.enchant.EnchantMeta;
import dev.loki.lovisual.util.item.enchant.EnchantRegistry;
import dev.loki.lovisual.util.item.enchant.EnchantUtil;
import dev.loki.lovisual.util.item.enchant.TopEnchantUtil;
import dev.loki.lovisual.util.item.food.IllegalItemUtil;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class NameTagEnchantFormatter {
    private NameTagEnchantFormatter() {}

    static List<NameTagModel.EnchantLine> formatEnchantments(NameTags tags, ItemStack stack) {
        List<NameTagModel.EnchantLine> parts = new ArrayList<>();
        ItemEnchantments enchComp = EnchantmentHelper.getEnchantmentsForCrafting(stack);

        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchComp.entrySet()) {
            Holder<Enchantment> ref = entry.getKey();
            int level = entry.getIntValue();
            // Skips non-positive levels, enchantments without a resource key, and any that
            // EnchantRegistry has no metadata for.
            if (level <= 0) continue;

            ResourceKey<Enchantment> key = ref.unwrapKey().orElse(null);
            if (key == null) continue;

            EnchantMeta meta = EnchantRegistry.REGISTRY.get(key);
            if (meta == null) continue;

            Enchantment value = ref.value();
            boolean singleLevel = value.getMaxLevel() == 1;
            boolean overMax = EnchantUtil.isInvalidLevel(ref, level);

            // An enchantment is shown when its category toggle enables it. An over-max level can
            // bypass a disabled toggle when illegalEnchantsAlways is on.
            boolean enabled = isEnchantEnabled(tags, meta.category(), meta.key());
            boolean forceIllegal = tags.illegalEnchantsAlways.get() && overMax;
            if (!enabled && !forceIllegal) continue;

            // A single-level enchantment at level 1 shows its bare short name. Every other case
            // appends the level, so a single-level enchantment at level 2 still gets "2".
            String text = singleLevel && level == 1 ? meta.shortName() : meta.shortName() + level;
            // Color priority is the illegal color for over-max levels, then the top color at
            // exactly the max level, and otherwise opaque white.
            int color = overMax
                    ? IllegalItemUtil.illegalColor()
                    : (level == value.getMaxLevel() ? TopEnchantUtil.topColor() : 0xFFFFFFFF);
            parts.add(new NameTagModel.EnchantLine(text, color));
        }

        return parts;
    }

    static boolean isEnchantEnabled(NameTags tags, String category, String path) {
        // Unknown categories use the "other" map, and a key missing from the chosen map counts as
        // disabled.
        Map<String, Boolean> typed = switch (category) {
            case "armor" -> tags.enchantArmor.get();
            case "melee" -> tags.enchantMelee.get();
            case "tools" -> tags.enchantTools.get();
            case "bow" -> tags.enchantBow.get();
            case "fishing" -> tags.enchantFishing.get();
            case "trident" -> tags.enchantTrident.get();
            case "crossbow" -> tags.enchantCrossbow.get();
            case "mace" -> tags.enchantMace.get();
            default -> tags.enchantOther.get();
        };
        return typed.getOrDefault(path, false);
    }

    public static List<List<NameTagModel.EnchantLine>> buildEnchantLines(NameTags tags, ItemStack[] slots) {
        List<List<NameTagModel.EnchantLine>> result = new ArrayList<>(slots.length);
        for (ItemStack stack : slots) {
            // Empty slots and stacks with nothing to show add List.of(), so result index i always
            // matches slot i.
            if (stack.isEmpty()) {
                result.add(List.of());
                continue;
            }
            List<NameTagModel.EnchantLine> lines = formatEnchantments(tags, stack);
            result.add(lines.isEmpty() ? List.of() : lines);
        }
        return result;
    }

    /**
     * Returns 0 for an empty outer list or when every slot list is empty.
     */
    public static int maxEnchantLines(List<List<NameTagModel.EnchantLine>> lines) {
        int max = 0;
        for (List<NameTagModel.EnchantLine> entry : lines) {
            int size = entry.size();
            if (size > max) max = size;
        }
        return max;
    }
}
