/*
 * Presents a map of source keys to on/off flags as one row holding a label and an "Edit" chip, and
 * gives the editor screen per-key reads and writes. render works out the chip's bounds each frame
 * and stores them in fields that mouseClicked then hit-tests, so a click is matched only against
 * the position last drawn. Each write goes through setSourceEnabled, which replaces the whole map
 * and then saves the parent.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.cooldown;

import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ClickGUI row for the combat-protocol heuristics: a per-source on/off map. A click on the row's
 * "Edit" chip opens the heuristics editor, where the sources are switched and their patterns edited.
 */
public class ProtocolHeuristicsSetting extends Setting {
    /**
     * Chip bounds from the last render. They stay zero until the row is first drawn.
     */
    private float chipX, chipY, chipW, chipH;

    public ProtocolHeuristicsSetting(String name, BooleanMapValue value) {
        super(name, value);
    }

    private BooleanMapValue map() {
        return (BooleanMapValue) value;
    }

    public boolean isSourceEnabled(String sourceKey) {
        return map().get(sourceKey);
    }

    public void setSourceEnabled(String sourceKey, boolean enabled) {
        // Copies the current map so the value gets a new map instead of being changed in place.
        // The LinkedHashMap keeps the existing key order and adds a new key at the end.
        Map<String, Boolean> next = new LinkedHashMap<>(map().get());
        next.put(sourceKey, enabled);
        map().set(next);
        // A row with no parent still updates the value, but nothing is saved.
        if (getParent() != null) getParent().saveConfig();
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        float height = getHeight();
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17f, 6.5f);
        chipH = SettingSkinUtil.m(22f, 10f);
        chipW = UnifiedSettingsSkin.textWidth(font, "Edit", size) + SettingSkinUtil.m(20f, 8f);
        // On the settings surface the chip is 22 high and as wide as the "Edit" text plus 20. The
        // text starts 10 in, which leaves 10 on each side. The chip sits one LABEL_PAD in from the
        // right edge and is centred vertically.
        chipX = x + width - LABEL_PAD - chipW;
        chipY = y + (height - chipH) * 0.5f;
        // The label is fitted to the width left after the chip and three pads, so a long name is
        // cut before it reaches the chip.
        ClickGuiRenderer.drawText(font, UnifiedSettingsSkin.fit(font, getDisplayName(), size, width - chipW - LABEL_PAD * 3f),
                labelX(x), y + (height - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f, size, UnifiedSettingsSkin.TEXT_PRIMARY, false);
        SettingSkinUtil.renderOptionContainer(chipX, chipY, chipW, chipH,
                UnifiedSettingsSkin.inside(mouseX, mouseY, chipX, chipY, chipW, chipH));
        ClickGuiRenderer.drawText(font, "Edit", chipX + SettingSkinUtil.m(10f, 4f), chipY + (chipH - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f,
                size, UnifiedSettingsSkin.ACCENT, false);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton == 0 && UnifiedSettingsSkin.inside(mouseX, mouseY, chipX, chipY, chipW, chipH)) {
            ClickGuiScreenManager.openProtocolHeuristicsEditor(this, getDisplayName());
        }
    }

    @Override
    public float getHeight() {
        return SettingSkinUtil.m(32f, 14f);
    }
}
