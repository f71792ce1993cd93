/*
 * Lays out one chip per key in rows that wrap, under the row's label. layout is the only source of
 * geometry. render has it fill the chips list, which is used for drawing and later for hit tests.
 * getHeight runs it at the origin into a throwaway list, using the width from the last render. A
 * toggle replaces the whole map and saves the parent.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.group;

import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ClickGUI row for a group of named switches: the label, then one chip per switch (wrapping to
 * new lines), accented while on. A left click on a chip flips that switch and saves the owner.
 */
public class GroupSetting extends Setting {
    /**
     * A key plus its hit box, in the absolute coordinates of the last render.
     */
    private record Chip(String key, float x, float y, float w, float h) {}

    private final List<Chip> chips = new ArrayList<>();
    /**
     * The width from the last render. It is zero before the first render, and getHeight then falls
     * back to a fixed width.
     */
    private float lastWidth;

    public GroupSetting(String name, BooleanMapValue value) {
        super(name, value);
    }

    private BooleanMapValue map() {
        return (BooleanMapValue) value;
    }

    /** Lays the chips out from the row's top left; returns the row height. */
    private float layout(float x, float y, float width, List<Chip> out) {
        out.clear();
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(14f, 5.5f), chipH = SettingSkinUtil.m(20f, 9f), gap = SettingSkinUtil.m(4f, 2f);
        float top = y + SettingSkinUtil.m(26f, 11f);
        float cx = labelX(x), cy = top;
        for (String key : map().getAll().keySet()) {
            float w = UnifiedSettingsSkin.textWidth(font, getOptionDisplayName(key), size) + SettingSkinUtil.m(14f, 6f);
            // Wraps when this chip would pass the right padding, unless it is the first chip on
            // its line. A chip wider than the row is therefore placed alone instead of leaving an
            // empty line above it.
            if (cx + w > x + width - LABEL_PAD && cx > labelX(x)) {
                cx = labelX(x);
                cy += chipH + gap;
            }
            out.add(new Chip(key, cx, cy, w, chipH));
            cx += w + gap;
        }
        // The height runs from y to the bottom of the last line plus a bottom pad. With no keys it
        // still counts one chip line, for example 26 + 20 + 6 = 52 on the settings surface.
        return cy + chipH + SettingSkinUtil.m(6f, 3f) - y;
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        lastWidth = width;
        layout(x, y, width, chips);
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        ClickGuiRenderer.drawText(font, getDisplayName(), labelX(x), y + SettingSkinUtil.m(4f, 1.5f), SettingSkinUtil.m(17f, 6.5f),
                UnifiedSettingsSkin.TEXT_PRIMARY, false);
        float size = SettingSkinUtil.m(14f, 5.5f);
        for (Chip chip : chips) {
            boolean on = map().get(chip.key());
            SettingSkinUtil.renderOptionContainer(chip.x(), chip.y(), chip.w(), chip.h(), on);
            ClickGuiRenderer.drawText(font, getOptionDisplayName(chip.key()), chip.x() + SettingSkinUtil.m(7f, 3f),
                    chip.y() + (chip.h() - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f, size,
                    on ? UnifiedSettingsSkin.TEXT_PRIMARY : UnifiedSettingsSkin.TEXT_MUTED, false);
        }
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton != 0) return;
        for (Chip chip : chips) {
            if (!UnifiedSettingsSkin.inside(mouseX, mouseY, chip.x(), chip.y(), chip.w(), chip.h())) continue;
            // Copies into a new ordered map and stores the opposite of the key's current flag. The
            // return after saving means only the first chip under the cursor is toggled.
            Map<String, Boolean> next = new LinkedHashMap<>(map().get());
            next.put(chip.key(), !map().get(chip.key()));
            map().set(next);
            if (getParent() != null) getParent().saveConfig();
            return;
        }
    }

    @Override
    public float getHeight() {
        // Lays out at the origin into a new list, so measuring never changes the chips used for
        // clicks.
        return layout(0f, 0f, lastWidth > 0f ? lastWidth : SettingSkinUtil.m(160f, 115f), new ArrayList<>());
    }
}
