package dev.loki.lovisual.features.gui.clickgui.settings.color;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

/**
 * ClickGUI row for a colour picker (with or without alpha). The row's drawing and clicks come with the click GUI's widgets; until
 * then it carries the value, its name and its height.
 */
public class ColorSetting extends Setting {
    public ColorSetting(String name, RGBAColorValue value) {
        super(name, value);
    }

    public ColorSetting(String name, RGBColorValue value) {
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
