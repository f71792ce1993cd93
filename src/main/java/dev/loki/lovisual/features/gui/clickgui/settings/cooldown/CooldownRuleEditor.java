package dev.loki.lovisual.features.gui.clickgui.settings.cooldown;

import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.slider.SliderSetting;

import java.util.List;

/**
 * The widgets of one item's cooldown rule: a slider for its length in ticks. The rule's value is
 * copied into the slider each frame it is not dragged, and every change is written back.
 */
final class CooldownRuleEditor {
    final List<Setting> settings;
    private final CooldownRulesSetting owner;
    private final String itemId;
    private final SliderSetting<Integer> ticks;
    private final NumberValue<Integer> ticksValue;
    private boolean syncing;

    CooldownRuleEditor(CooldownRulesSetting owner, String itemId) {
        ticksValue = new NumberValue<>("Ticks", owner.ticks(itemId), 0, 1200) {
            @Override
            public void set(Integer v) {
                super.set(v);
                if (!syncing) owner.setTicks(itemId, v);
            }
        };
        ticks = new SliderSetting<>("Ticks", ticksValue);
        settings = List.of(ticks);
        this.owner = owner;
        this.itemId = itemId;
    }

    boolean isDraggingSlider() {
        return ticks.isDragging();
    }

    void syncFromRule() {
        syncing = true;
        ticksValue.set(owner.ticks(itemId));
        syncing = false;
    }
}
