package dev.loki.lovisual.features.gui.clickgui.settings.text.list;

import dev.loki.lovisual.config.values.collection.SetValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

/**
 * ClickGUI list editor for a set of strings; the picker mode sets which suggestions the picker
 * offers. The row's drawing and clicks come with the click GUI's widgets; until then it carries
 * the value, its picker mode and its height.
 */
public class TextListSetting extends Setting {

    /** Which suggestions the picker offers: anything, or items. */
    public enum PickerMode {
        ALL,
        ITEMS
    }

    private final PickerMode pickerMode;

    public TextListSetting(String name, SetValue value, PickerMode pickerMode) {
        super(name, value);
        this.pickerMode = pickerMode == null ? PickerMode.ALL : pickerMode;
    }

    public PickerMode getPickerMode() {
        return pickerMode;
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
