/*
 * Supplies per-item cooldown rules, whether those rules are enabled, and which items are tracked.
 */
package dev.loki.lovisual.util.pvp.cooldown;

import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;

import java.util.Set;

import net.minecraft.world.item.Item;

public interface ItemCooldownRuleProvider {
    boolean isItemCooldownRulesEnabled();

    ItemCooldownRulesValue.Rule getCooldownRule(Item item);

    Set<Item> getTrackedCooldownItems();
}
