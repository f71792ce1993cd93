package dev.loki.lovisual.util.pvp.cooldown;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The items whose cooldowns are tracked, in display order, with the game's cooldown for each in
 * ticks (apples have none, but their uses are still counted).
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

    public static Collection<Item> trackedItems() {
        return Collections.unmodifiableSet(TICKS.keySet());
    }

    public static boolean isTracked(Item item) {
        return TICKS.containsKey(item);
    }

    public static int cooldownTicks(Item item) {
        return TICKS.getOrDefault(item, 0);
    }
}
