package dev.loki.lovisual.features.gui.clickgui.settings.bool;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

/**
 * ClickGUI row for a boolean switch. The row's drawing and clicks come with the click GUI's widgets; until
 * then it carries the value, its name and its height.
 */
public class BooleanSetting extends Setting {
    public BooleanSetting(String name, BooleanValue value) {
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
