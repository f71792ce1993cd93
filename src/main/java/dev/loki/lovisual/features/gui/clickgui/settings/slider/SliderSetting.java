package dev.loki.lovisual.features.gui.clickgui.settings.slider;

import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

/**
 * ClickGUI row for a number slider. The row's drawing and clicks come with the click GUI's widgets; until
 * then it carries the value, its name and its height.
 */
public class SliderSetting<N extends Number> extends Setting {
    public SliderSetting(String name, NumberValue<N> value) {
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
        return 24f;
    }
}
