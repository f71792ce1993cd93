/*
 * Holds a fixed table from each known enchantment key to its id path, short label and category,
 * filled once in the static block when the class first loads. Callers read the public map
 * directly. Iterating it yields armor, melee, tools, bow, fishing, trident, crossbow and then mace
 * entries, in the order the puts run.
 */
package dev.loki.lovisual.util.item.enchant;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * The known enchantments with their short labels and categories. Unbreaking, mending and the
 * vanishing curse sit under tools though any item can carry them.
 */
public final class EnchantRegistry {
    /**
     * A LinkedHashMap keeps insertion order, so any iteration follows the put sequence below
     * rather than hash order.
     */
    public static final Map<ResourceKey<Enchantment>, EnchantMeta> REGISTRY = new LinkedHashMap<>();

    static {
        // Reordering these calls changes the order in which consumers iterating REGISTRY see the
        // enchantments.
        put(Enchantments.PROTECTION, "P", "armor");
        put(Enchantments.FIRE_PROTECTION, "FP", "armor");
        put(Enchantments.FEATHER_FALLING, "FF", "armor");
        put(Enchantments.BLAST_PROTECTION, "BP", "armor");
        put(Enchantments.PROJECTILE_PROTECTION, "PP", "armor");
        put(Enchantments.RESPIRATION, "Re", "armor");
        put(Enchantments.AQUA_AFFINITY, "AA", "armor");
        put(Enchantments.THORNS, "Th", "armor");
        put(Enchantments.DEPTH_STRIDER, "DS", "armor");
        put(Enchantments.FROST_WALKER, "FW", "armor");
        put(Enchantments.BINDING_CURSE, "CB", "armor");
        put(Enchantments.SOUL_SPEED, "SS", "armor");
        put(Enchantments.SWIFT_SNEAK, "SwS", "armor");
        put(Enchantments.SHARPNESS, "Sh", "melee");
        put(Enchantments.SMITE, "Sm", "melee");
        put(Enchantments.BANE_OF_ARTHROPODS, "BoA", "melee");
        put(Enchantments.KNOCKBACK, "Kb", "melee");
        put(Enchantments.FIRE_ASPECT, "FA", "melee");
        put(Enchantments.LOOTING, "Lo", "melee");
        put(Enchantments.SWEEPING_EDGE, "Sw", "melee");
        put(Enchantments.EFFICIENCY, "Ef", "tools");
        put(Enchantments.SILK_TOUCH, "ST", "tools");
        put(Enchantments.FORTUNE, "Fo", "tools");
        put(Enchantments.UNBREAKING, "Ub", "tools");
        put(Enchantments.MENDING, "M", "tools");
        put(Enchantments.VANISHING_CURSE, "CV", "tools");
        put(Enchantments.POWER, "Pw", "bow");
        put(Enchantments.PUNCH, "Pu", "bow");
        put(Enchantments.FLAME, "Fl", "bow");
        put(Enchantments.INFINITY, "Inf", "bow");
        put(Enchantments.LUCK_OF_THE_SEA, "LoS", "fishing");
        put(Enchantments.LURE, "Lu", "fishing");
        put(Enchantments.LOYALTY, "Loy", "trident");
        put(Enchantments.IMPALING, "Im", "trident");
        put(Enchantments.RIPTIDE, "Ri", "trident");
        put(Enchantments.CHANNELING, "Ch", "trident");
        put(Enchantments.MULTISHOT, "MS", "crossbow");
        put(Enchantments.QUICK_CHARGE, "QC", "crossbow");
        put(Enchantments.PIERCING, "Pi", "crossbow");
        put(Enchantments.DENSITY, "De", "mace");
        put(Enchantments.BREACH, "Br", "mace");
        put(Enchantments.WIND_BURST, "WB", "mace");
    }

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private EnchantRegistry() {
    }

    private static void put(ResourceKey<Enchantment> key, String shortName, String category) {
        // The stored key is only the path of the enchantment's identifier, without its namespace,
        // for example "protection" for PROTECTION. Putting an existing key again replaces its
        // metadata but keeps its original position in the map.
        REGISTRY.put(key, new EnchantMeta(key.identifier().getPath(), shortName, category));
    }
}
