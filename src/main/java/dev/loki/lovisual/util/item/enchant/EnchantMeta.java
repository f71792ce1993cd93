package dev.loki.lovisual.util.item.enchant;

/**
 * An enchantment's id path, its short label and the item category it belongs to.
 */
public record EnchantMeta(String key, String shortName, String category) {
}
