/*
 * Shows per-item cooldown rules as a row with a chip that counts them. A left click on the chip
 * seeds an item picker with every item that has a rule and opens it in item mode. The picker's
 * detail panel is drawn by a CooldownRulesDetailRenderer built with this setting. Each item's
 * CooldownRuleEditor slider reads through ticks and writes through setTicks. Every change stores a
 * fresh ordered copy of the rule map in the value and then saves the owner's config.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.cooldown;

import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;
import dev.loki.lovisual.config.values.collection.ItemIdSetValue;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.owner.PickerDetailOwner;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ClickGUI row for per-item cooldown rules. A click on the row's chip opens the item picker: its
 * grid lists the items the rules were made for (plus any picked there), and the focused item's
 * rule is added, edited or removed in the detail panel beside the grid.
 */
public class CooldownRulesSetting extends Setting {
    /**
     * In handleAction, anything other than ADD_RULE removes the item's rule.
     */
    public enum Action { ADD_RULE, REMOVE_RULE }

    record ActionHit(Action action, String itemId, float x, float y, float w, float h) {}

    record SettingHit(Setting setting, float x, float y, float w, float h) {}

    /**
     * The ticks reported for an item without a rule, and the length given to a newly added rule.
     */
    private static final int DEFAULT_TICKS = 20;

    private final CooldownRulesDetailRenderer detail = new CooldownRulesDetailRenderer(this);
    /**
     * One slider editor per item id, built on first request. Editors are never removed, so one
     * outlives its item's rule.
     */
    private final Map<String, CooldownRuleEditor> editors = new HashMap<>();
    private final RulePicker picker;
    private float chipX, chipY, chipW, chipH;

    public CooldownRulesSetting(String name, ItemCooldownRulesValue value) {
        super(name, value);
        picker = new RulePicker(name);
    }

    ItemCooldownRulesValue rules() {
        return (ItemCooldownRulesValue) value;
    }

    CooldownRuleEditor editorFor(String itemId) {
        return editors.computeIfAbsent(itemId, id -> new CooldownRuleEditor(this, id));
    }

    int ticks(String itemId) {
        ItemCooldownRulesValue.Rule rule = rules().get().get(itemId);
        return rule == null ? DEFAULT_TICKS : rule.ticks();
    }

    void setTicks(String itemId, int ticks) {
        // Only an existing rule is changed, so moving the slider of an item with no rule does not
        // create one. An unchanged value skips the copy and the save; for example, setting 40 on a
        // rule already at 40 does nothing.
        if (!rules().containsRule(itemId) || ticks(itemId) == ticks) return;
        // A LinkedHashMap copy keeps the rules' order, and the value receives the whole new map
        // through set.
        Map<String, ItemCooldownRulesValue.Rule> next = new LinkedHashMap<>(rules().get());
        next.put(itemId, new ItemCooldownRulesValue.Rule(ticks));
        rules().set(next);
        if (getParent() != null) getParent().saveConfig();
    }

    void handleAction(Action action, String itemId) {
        Map<String, ItemCooldownRulesValue.Rule> next = new LinkedHashMap<>(rules().get());
        // putIfAbsent keeps an existing rule's ticks if ADD_RULE arrives for an item that already
        // has one.
        if (action == Action.ADD_RULE) next.putIfAbsent(itemId, new ItemCooldownRulesValue.Rule(DEFAULT_TICKS));
        else next.remove(itemId);
        rules().set(next);
        detail.resetScroll();
        if (getParent() != null) getParent().saveConfig();
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        float height = getHeight();
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17f, 6.5f);
        // The chip's text is the rule count, such as "3 rules", and the chip widens to fit it.
        String count = rules().get().size() + " rules";
        chipH = SettingSkinUtil.m(22f, 10f);
        chipW = UnifiedSettingsSkin.textWidth(font, count, size) + SettingSkinUtil.m(20f, 8f);
        chipX = x + width - LABEL_PAD - chipW;
        chipY = y + (height - chipH) * 0.5f;
        ClickGuiRenderer.drawText(font, UnifiedSettingsSkin.fit(font, getDisplayName(), size, width - chipW - LABEL_PAD * 3f),
                labelX(x), y + (height - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f, size, UnifiedSettingsSkin.TEXT_PRIMARY, false);
        SettingSkinUtil.renderOptionContainer(chipX, chipY, chipW, chipH,
                UnifiedSettingsSkin.inside(mouseX, mouseY, chipX, chipY, chipW, chipH));
        ClickGuiRenderer.drawText(font, count, chipX + SettingSkinUtil.m(10f, 4f), chipY + (chipH - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f,
                size, UnifiedSettingsSkin.ACCENT, false);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton != 0 || !UnifiedSettingsSkin.inside(mouseX, mouseY, chipX, chipY, chipW, chipH)) return;
        // Seeding just before opening adds any item that gained a rule since the picker was last
        // used.
        picker.seed();
        ClickGuiScreenManager.openPicker(picker, getDisplayName(), TextListSetting.PickerMode.ITEMS);
    }

    @Override
    public float getHeight() {
        return SettingSkinUtil.m(32f, 14f);
    }

    /** The picker's owner: the listed item ids, and the detail panel of the focused one. */
    private final class RulePicker extends TextListSetting implements PickerDetailOwner {
        private String focused;

        RulePicker(String name) {
            // The picker keeps its own id set apart from the rules, so listing an item does not
            // give it a rule.
            super(name, new ItemIdSetValue(name), PickerMode.ITEMS);
        }

        /** Lists every item that has a rule, keeping the ones picked before. */
        void seed() {
            java.util.Set<String> ids = getValueSet();
            // Rule ids are merged into the picker's current ids, so an item stays listed after its
            // rule is removed.
            ids.addAll(rules().get().keySet());
            ((ItemIdSetValue) getConfigValue()).set(ids);
        }

        @Override
        public void onPickerFocusChanged(String id) {
            // Remembered so the detail panel keeps showing this item when renderPickerDetail
            // receives a null focused id.
            focused = id;
            detail.resetScroll();
        }

        @Override
        public float pickerDetailWidth() {
            return CooldownRulesDetailRenderer.WIDTH;
        }

        @Override
        public void renderPickerDetail(float x, float y, float w, float h, String focusedId, float mx, float my) {
            detail.render(x, y, w, h, focusedId != null ? focusedId : focused, mx, my);
        }

        @Override
        public boolean pickerDetailClicked(float mx, float my, int button) {
            return detail.mouseClicked(mx, my, button);
        }

        @Override
        public void pickerDetailReleased(float mx, float my, int button) {
            detail.mouseReleased(mx, my, button);
        }

        @Override
        public boolean pickerDetailScrolled(float mx, float my, double delta) {
            return detail.mouseScrolled(mx, my, delta);
        }
    }
}
