/*
 * Edits a set of strings through two outside editors opened from a single count chip: the picker
 * screen on a left click and a multi-line text editor on a right click. Writes from the text
 * editor and from setValueSet drop null and blank entries, normalise the rest through the
 * SetValue, replace the stored set and save the parent. getEditorText and applyEditorText convert
 * between the set and one entry per line.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.text.list;

import dev.loki.lovisual.config.values.collection.SetValue;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.owner.TextEditorOwner;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * ClickGUI list editor for a set of strings; the picker mode sets which suggestions the picker
 * offers. The row shows the label and a chip with the entry count: a left click on it opens the
 * picker, a right click the text editor with one entry per line.
 */
public class TextListSetting extends Setting implements TextEditorOwner {

    /** Which suggestions the picker offers: anything, or items. */
    public enum PickerMode {
        ALL,
        ITEMS
    }

    private final PickerMode pickerMode;
    private float chipX, chipY, chipW, chipH;

    public TextListSetting(String name, SetValue value, PickerMode pickerMode) {
        super(name, value);
        // A null mode falls back to ALL, so getPickerMode never returns null.
        this.pickerMode = pickerMode == null ? PickerMode.ALL : pickerMode;
    }

    public PickerMode getPickerMode() {
        return pickerMode;
    }

    private SetValue set() {
        return (SetValue) value;
    }

    /** A mutable copy of the entries. */
    public Set<String> getValueSet() {
        // Each call builds a new LinkedHashSet in the stored order. Callers can change it without
        // changing the value.
        return new LinkedHashSet<>(set().get());
    }

    /** Stores the entries (normalised, blanks dropped) and saves the owner. */
    public void setValueSet(Set<String> values) {
        Set<String> next = new LinkedHashSet<>();
        // Input order is kept, and entries that normalise to the same string collapse into one.
        for (String v : values) if (v != null && !v.isBlank()) next.add(normalizeEntry(v));
        set().set(next);
        if (getParent() != null) getParent().saveConfig();
    }

    public String normalizeEntry(String entry) {
        return set().normalize(entry);
    }

    @Override
    public boolean isSingleLine() {
        return false;
    }

    @Override
    public String getEditorText() {
        return String.join("\n", set().get());
    }

    @Override
    public void applyEditorText(String text) {
        // Example: "foo\n\nbar\nfoo" splits into foo, an empty string, bar and foo. The set keeps
        // foo, the empty string and bar, and setValueSet then drops the empty one. Trailing
        // newlines give no entries, because split discards trailing empty strings.
        setValueSet(new LinkedHashSet<>(java.util.List.of(text.split("\n"))));
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        float height = getHeight();
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17f, 6.5f);
        String count = String.valueOf(set().get().size());
        chipH = SettingSkinUtil.m(22f, 10f);
        // The chip grows with the number of digits in the count. On the settings surface it is as
        // wide as the count text plus 20, with the count drawn 10 in.
        chipW = UnifiedSettingsSkin.textWidth(font, count, size) + SettingSkinUtil.m(20f, 8f);
        chipX = x + width - LABEL_PAD - chipW;
        chipY = y + (height - chipH) * 0.5f;
        ClickGuiRenderer.drawText(font, UnifiedSettingsSkin.fit(font, getDisplayName(), size, width - chipW - LABEL_PAD * 3f),
                labelX(x), y + (height - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f, size, UnifiedSettingsSkin.TEXT_PRIMARY, false);
        boolean hover = UnifiedSettingsSkin.inside(mouseX, mouseY, chipX, chipY, chipW, chipH);
        SettingSkinUtil.renderOptionContainer(chipX, chipY, chipW, chipH, hover);
        ClickGuiRenderer.drawText(font, count, chipX + SettingSkinUtil.m(10f, 4f), chipY + (chipH - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f,
                size, UnifiedSettingsSkin.ACCENT, false);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        // Clicks outside the chip do nothing, and the bounds checked are those of the last render.
        if (!UnifiedSettingsSkin.inside(mouseX, mouseY, chipX, chipY, chipW, chipH)) return;
        if (mouseButton == 0) ClickGuiScreenManager.openPicker(this, getDisplayName(), pickerMode);
        else if (mouseButton == 1) ClickGuiEditorManager.openTextEditor(this, getDisplayName(), getEditorText(), chipX, chipY, chipW);
    }

    @Override
    public float getHeight() {
        return SettingSkinUtil.m(32f, 14f);
    }
}
