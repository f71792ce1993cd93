package dev.loki.lovisual.features.gui.clickgui.settings.cooldown;

import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

/**
 * ClickGUI row for the item cooldown rules. The row's drawing and clicks come with the click GUI's widgets; until
 * then it carries the value, its name and its height.
 */
public class CooldownRulesSetting extends Setting {
    public CooldownRulesSetting(String name, ItemCooldownRulesValue value) {
        super(name, value);
    }

    @Override
    public void render(float x, float y, float width, float height, float partialTicks) {
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
    }

    @Override
    public float getHeight() {
        return 22f;
    }
}
