package dev.loki.lovisual.util.pvp.cooldown;

import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.combat.pvp.PvpCooldowns;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The items whose cooldowns are tracked, in display order, with the cooldown for each in ticks
 * (apples have none, but their uses are still counted): the rules of PvpCooldowns' setting while
 * that module is on, else the game's table below, which is also the setting's default.
 */
public final class CooldownRegistry {
    private static final Map<Item, Integer> TICKS = new LinkedHashMap<>();

    static {
        TICKS.put(Items.ENCHANTED_GOLDEN_APPLE, 0);
        TICKS.put(Items.GOLDEN_APPLE, 0);
        TICKS.put(Items.ENDER_PEARL, 20);
        TICKS.put(Items.CHORUS_FRUIT, 20);
        TICKS.put(Items.WIND_CHARGE, 10);
    }

    private CooldownRegistry() {
    }

    /** The table as rules keyed by item id. */
    public static Map<String, ItemCooldownRulesValue.Rule> defaultRules() {
        Map<String, ItemCooldownRulesValue.Rule> rules = new LinkedHashMap<>();
        TICKS.forEach((item, ticks) -> rules.put(BuiltInRegistries.ITEM.getKey(item).toString(), new ItemCooldownRulesValue.Rule(ticks)));
        return rules;
    }

    private static ItemCooldownRuleProvider provider() {
        ItemCooldownRuleProvider provider = Modules.get(PvpCooldowns.class);
        return provider != null && provider.isItemCooldownRulesEnabled() ? provider : null;
    }

    public static Collection<Item> trackedItems() {
        ItemCooldownRuleProvider provider = provider();
        return provider != null ? provider.getTrackedCooldownItems() : Collections.unmodifiableSet(TICKS.keySet());
    }

    public static boolean isTracked(Item item) {
        return trackedItems().contains(item);
    }

    public static int cooldownTicks(Item item) {
        ItemCooldownRuleProvider provider = provider();
        if (provider == null) return TICKS.getOrDefault(item, 0);
        ItemCooldownRulesValue.Rule rule = provider.getCooldownRule(item);
        return rule == null ? 0 : rule.ticks();
    }
}
