package dev.loki.lovisual.features.gui.clickgui.settings.mode;

import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

/**
 * ClickGUI row for a choice among named options (a mode or an enum value). The row's drawing and clicks come with the click GUI's widgets; until
 * then it carries the value, its name and its height.
 */
public class ModeSetting extends Setting {
    public ModeSetting(String name, ModeValue value) {
        super(name, value);
    }

    public ModeSetting(String name, EnumValue<?> value) {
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
        return 20f;
    }
}
