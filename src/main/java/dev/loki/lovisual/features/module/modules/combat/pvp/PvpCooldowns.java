package dev.loki.lovisual.features.module.modules.combat.pvp;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.SettingFactory;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.util.pvp.cooldown.CooldownRegistry;
import dev.loki.lovisual.util.pvp.cooldown.ItemCooldownRuleProvider;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Switches the PvP cooldown system on: while it is on (and the player is in PvP or just was),
 * opponents' item uses are counted for the name tags. Its cooldown rules say which items count and
 * how long each cools down; they start as the built-in table.
 */
@ModuleInfo(id = "pvpcooldowns", displayName = "PvP Cooldowns", aliases = {"cooldowns"}, category = ModuleCategory.COMBAT)
public final class PvpCooldowns extends dev.loki.lovisual.features.module.core.Module implements ItemCooldownRuleProvider {
    private final ItemCooldownRulesValue cooldownRules = new ItemCooldownRulesValue("cooldownRules");

    public PvpCooldowns() {
        cooldownRules.set(CooldownRegistry.defaultRules());
    }

    @Override
    protected void loadSettings(List<Setting> settings) {
        settings.add(SettingFactory.fromDef(SettingDef.cooldownRules("cooldown_rules", cooldownRules)));
    }

    public boolean isSystemEnabled() {
        return isEnabled();
    }

    @Override
    public boolean isItemCooldownRulesEnabled() {
        return isEnabled();
    }

    @Override
    public ItemCooldownRulesValue.Rule getCooldownRule(Item item) {
        return cooldownRules.get().get(BuiltInRegistries.ITEM.getKey(item).toString());
    }

    @Override
    public Set<Item> getTrackedCooldownItems() {
        Set<Item> items = new LinkedHashSet<>();
        for (String id : cooldownRules.get().keySet()) {
            Identifier key = Identifier.tryParse(id);
            Item item = key == null ? null : BuiltInRegistries.ITEM.getValue(key);
            if (item != null && item != Items.AIR) items.add(item);
        }
        return items;
    }
}
