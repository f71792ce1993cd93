/*
 * Draws the detail panel for the cooldown-rules setting. The panel has a titled card, an item
 * header with an Add or Remove button, and then either a hint or a scrollable list of the selected
 * rule's editor settings. Each render pass clears and rebuilds two lists of button and setting
 * rectangles, which mouseClicked and mouseReleased then test, so input only reaches what the last
 * frame drew. Scroll state persists between frames: render recomputes maxScroll from the editor's
 * row heights and clamps scroll, while mouseScrolled works from the previous frame's limit. Button
 * actions are handed back to the owning CooldownRulesSetting, which also supplies the rules and
 * the per-item editor.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.cooldown;

import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class CooldownRulesDetailRenderer {

    /**
     * Preferred panel width exposed to the package; render itself lays out with whatever w it is
     * given.
     */
    static final float WIDTH = 380.0f;

    private static final float PANEL_PAD = 10.0f;
    /**
     * Vertical space reserved for the title, divider and item header; both the editor list and the
     * no-rule hint start this far below y.
     */
    private static final float HEADER_H = 112.0f;
    private static final float SCROLL_STEP = 18.0f;
    /**
     * When scrolling is possible, the content width shrinks by this plus a 5-pixel gap so rows do
     * not run under the bar.
     */
    private static final float SCROLLBAR_W = 3.25f;

    private final CooldownRulesSetting owner;
    /**
     * Holds only the Add or Remove button drawn in the latest frame, with the item id it acts on.
     */
    private final List<CooldownRulesSetting.ActionHit> actionHits = new ArrayList<>();
    /**
     * Holds a rectangle for each setting row actually drawn in the latest frame; culled rows are
     * absent, so they cannot be clicked.
     */
    private final List<CooldownRulesSetting.SettingHit> settingHits = new ArrayList<>();

    /**
     * Pixel offset of the editor list, kept within 0 to maxScroll; a maxScroll of 0.5 or less is
     * treated as no scrolling.
     */
    private float scroll;
    private float maxScroll;

    CooldownRulesDetailRenderer(CooldownRulesSetting owner) {
        this.owner = owner;
    }

    void resetScroll() { scroll = 0.0f; }

    void render(float x, float y, float w, float h, String itemId, float mx, float my) {
        UnifiedSettingsSkin.syncTheme();
        // Clearing first means rectangles from a previous item or layout can never receive a click
        // after this frame.
        actionHits.clear();
        settingHits.clear();
        ItemCooldownRulesValue rules = owner.rules();

        ClickGuiRenderer.drawRoundedRect(x, y, w, h, 8.0f, UnifiedSettingsSkin.SURFACE_SOFT);
        ClickGuiRenderer.drawRoundedRectStroke(x, y, w, h, 8.0f, 0.8f,
                UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_MUTED, 70));

        TextRenderer titleFont = UnifiedSettingsSkin.fontSemibold();
        ClickGuiRenderer.drawText(titleFont, "Cooldown Rule", x + PANEL_PAD, y + 13.0f, 20.0f,
                UnifiedSettingsSkin.TEXT_PRIMARY, false);
        ClickGuiRenderer.drawRoundedRect(x + PANEL_PAD, y + 39.0f, w - PANEL_PAD * 2.0f, 1.0f, 0.5f,
                UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_MUTED, 48));

        // hasRule is only evaluated when hasItem holds, so containsRule is never called on a null
        // rules value or a blank id.
        boolean hasItem = itemId != null && !itemId.isBlank() && rules != null;
        boolean hasRule = hasItem && rules.containsRule(itemId);

        if (hasItem) {
            // Unknown or unparsable ids give an empty stack, and then the raw id is shown in place
            // of the hover name.
            ItemStack stack = toStack(itemId);
            drawItemHeader(x, y, w, itemId, stack.isEmpty() ? itemId : stack.getHoverName().getString(), stack, hasRule, mx, my);
        }

        if (!hasItem) {
            // Both hint branches zero the scroll so a rule opened later starts at the top.
            scroll = 0.0f; maxScroll = 0.0f;
            drawHint(x, y + (h * 0.5f) - 14.0f, w, "Select an item on the left.", "A grid click only focuses it; rule creation is explicit.");
        } else if (!hasRule) {
            scroll = 0.0f; maxScroll = 0.0f;
            drawHint(x, y + HEADER_H + 14.0f, w, "No cooldown rule for this item.",
                    "Press Add to create one, then configure it below.");
        } else {
            drawEditorBody(x, y, w, h, owner.editorFor(itemId), mx, my);
        }
    }

    /**
     * Only the left button is handled; the action button is tested before setting rows, and the
     * first rectangle containing the point wins. Each loop walks a copy, so it is unaffected if a
     * handler changes the list.
     */
    boolean mouseClicked(double mx, double my, int button) {
        if (button != 0) {
            return false;
        }
        for (CooldownRulesSetting.ActionHit hit : new ArrayList<>(actionHits)) {
            if (!inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                continue;
            }
            owner.handleAction(hit.action(), hit.itemId());
            return true;
        }
        for (CooldownRulesSetting.SettingHit hit : new ArrayList<>(settingHits)) {
            if (!inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                continue;
            }
            hit.setting().mouseClicked(mx, my, button);
            return true;
        }
        return false;
    }

    /**
     * The release goes to every drawn setting whatever the pointer position, so a row whose drag
     * ended outside its bounds still gets it.
     */
    void mouseReleased(double mx, double my, int button) {
        for (CooldownRulesSetting.SettingHit hit : new ArrayList<>(settingHits)) {
            hit.setting().mouseReleased(mx, my, button);
        }
    }

    /**
     * Always consumes the wheel event. For example, delta 1 moves the list up by 18 pixels, then
     * the value is clamped to the range 0 to maxScroll.
     */
    boolean mouseScrolled(double mx, double my, double delta) {
        if (maxScroll > 0.5f) {
            scroll = Math.max(0.0f, Math.min(scroll - (float) (delta * SCROLL_STEP), maxScroll));
        }
        return true;
    }

    private void drawEditorBody(float x, float y, float w, float h, CooldownRuleEditor editor, float mx, float my) {
        // Rule values are pulled into the editor only when no slider is dragged, so a drag in
        // progress is not overwritten each frame.
        if (!editor.isDraggingSlider()) {
            editor.syncFromRule();
        }

        List<Setting> settings = editor.settings;
        float contentX = x + PANEL_PAD;
        float contentY = y + HEADER_H;
        float contentH = Math.max(1.0f, h - HEADER_H - PANEL_PAD);
        float total = computeSettingsContentHeight(settings);
        // Example: 300 pixels of rows in a 200-pixel area gives maxScroll 100, and a stored scroll
        // of 150 is clamped to 100.
        maxScroll = Math.max(0.0f, total - contentH);
        scroll = Math.max(0.0f, Math.min(scroll, maxScroll));
        float contentW = w - PANEL_PAD * 2.0f - (maxScroll > 0.5f ? SCROLLBAR_W + 5.0f : 0.0f);

        // The clip is widened by 1 pixel on each side, and it is popped only if pushRaw reports
        // that it was pushed.
        boolean clipped = ScissorFunction.pushRaw(contentX - 1.0f, contentY - 1.0f, contentW + 2.0f, contentH + 2.0f);
        float cy = contentY - scroll;
        for (Setting setting : settings) {
            float rowH = setting.getHeight();
            // Rows entirely outside the visible area, with a 2-pixel margin, are neither drawn nor
            // registered for hits.
            if (cy + rowH >= contentY - 2.0f && cy <= contentY + contentH + 2.0f) {
                setting.render(contentX, cy, contentW, mx, my);
                settingHits.add(new CooldownRulesSetting.SettingHit(setting, contentX, cy, contentW, rowH));
            }
            // The 2-pixel gap must match computeSettingsContentHeight, or maxScroll would disagree
            // with the drawn layout.
            cy += rowH + 2.0f;
        }
        if (clipped) {
            ScissorFunction.pop();
        }
        drawScrollbar(x, contentY, w, contentH);
    }

    private void drawItemHeader(
            float x,
            float y,
            float w,
            String itemId,
            String name,
            ItemStack stack,
            boolean hasRule,
            float mx,
            float my
    ) {
        TextRenderer titleFont = UnifiedSettingsSkin.fontSemibold();
        TextRenderer font = UnifiedSettingsSkin.fontRegular();

        float iconBox = 46.0f;
        float iconX = x + PANEL_PAD;
        float iconY = y + 50.0f;
        ClickGuiRenderer.drawRoundedRect(iconX, iconY, iconBox, iconBox, 7.0f, UnifiedSettingsSkin.SURFACE);
        ClickGuiRenderer.drawRoundedRectStroke(iconX, iconY, iconBox, iconBox, 7.0f, 0.75f,
                UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_MUTED, 75));
        if (!stack.isEmpty()) {
            float scale = 1.85f;
            // A 16-pixel item icon at scale 1.85 is 29.6 pixels wide, so it is centred with an (46
            // - 29.6) / 2 = 8.2 offset inside the box.
            float px = 16.0f * scale;
            ClickGuiRenderer.queuePickerIcon(stack,
                    iconX + (iconBox - px) * 0.5f,
                    iconY + (iconBox - px) * 0.5f,
                    scale,
                    iconX, iconY, iconBox, iconBox);
        }

        float textX = iconX + iconBox + 11.0f;
        // The button is 76 pixels for Remove and 68 for Add, and it is right-aligned, so its left
        // edge moves with the label.
        float buttonW = hasRule ? 76.0f : 68.0f;
        float buttonH = 22.0f;
        float buttonX = x + w - PANEL_PAD - buttonW;
        float buttonY = y + 62.0f;
        // Name and id are truncated to the width left between the text start and the button, minus
        // a 10-pixel gap.
        ClickGuiRenderer.drawText(titleFont, fit(titleFont, name, 15.0f, buttonX - textX - 10.0f),
                textX, y + 53.0f, 15.0f, UnifiedSettingsSkin.TEXT_PRIMARY, false);
        ClickGuiRenderer.drawText(font, fit(font, itemId, 11.5f, buttonX - textX - 10.0f),
                textX, y + 73.0f, 11.5f, UnifiedSettingsSkin.TEXT_MUTED, false);
        chip(buttonX, buttonY, buttonW, buttonH, hasRule ? "Remove" : "Add",
                inside(mx, my, buttonX, buttonY, buttonW, buttonH), hasRule);
        actionHits.add(new CooldownRulesSetting.ActionHit(
                hasRule ? CooldownRulesSetting.Action.REMOVE_RULE : CooldownRulesSetting.Action.ADD_RULE,
                itemId, buttonX, buttonY, buttonW, buttonH));
    }

    private void drawHint(float x, float top, float w, String line1, String line2) {
        TextRenderer font = UnifiedSettingsSkin.fontRegular();
        // The second hint line sits one text height plus 4 pixels below the first; only the second
        // line is truncated.
        float lineH = ClickGuiRenderer.textHeight(font, 12.0f) + 4.0f;
        ClickGuiRenderer.drawText(font, line1, x + PANEL_PAD, top, 12.0f, UnifiedSettingsSkin.TEXT_MUTED, false);
        ClickGuiRenderer.drawText(font, fit(font, line2, 12.0f, w - PANEL_PAD * 2.0f), x + PANEL_PAD, top + lineH, 12.0f, UnifiedSettingsSkin.TEXT_MUTED, false);
    }

    private void chip(float x, float y, float w, float h, String text, boolean hover, boolean destructive) {
        // Destructive chips use a translucent red fill and stroke; hovering mixes the fill 45%
        // toward the hover surface colour.
        int bg = destructive ? UnifiedSettingsSkin.withAlpha(0xFFFF5555, 32) : UnifiedSettingsSkin.ACCENT_SOFT;
        int stroke = destructive ? UnifiedSettingsSkin.withAlpha(0xFFFF7777, 120) : UnifiedSettingsSkin.ACCENT;
        if (hover) {
            bg = UnifiedSettingsSkin.mix(bg, UnifiedSettingsSkin.SURFACE_HOVER, 0.45f);
        }
        ClickGuiRenderer.drawRoundedRect(x, y, w, h, 4.0f, bg);
        ClickGuiRenderer.drawRoundedRectStroke(x, y, w, h, 4.0f, 0.6f, stroke);
        TextRenderer font = UnifiedSettingsSkin.fontRegular();
        float tw = ClickGuiRenderer.textWidth(font, text, 10.5f);
        float th = ClickGuiRenderer.textHeight(font, 10.5f);
        ClickGuiRenderer.drawText(font, text, x + (w - tw) * 0.5f, y + (h - th) * 0.5f, 10.5f, UnifiedSettingsSkin.TEXT_PRIMARY, false);
    }

    private void drawScrollbar(float panelX, float contentY, float panelW, float contentH) {
        if (maxScroll <= 0.5f) return;
        float trackX = panelX + panelW - PANEL_PAD - SCROLLBAR_W;
        float trackY = contentY + 1.0f;
        float trackH = Math.max(1.0f, contentH - 2.0f);
        ClickGuiRenderer.drawRoundedRect(trackX, trackY, SCROLLBAR_W, trackH, SCROLLBAR_W / 2.0f,
                UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_MUTED, 38));
        // The thumb is proportional to the visible fraction. Example: trackH 198, contentH 200 and
        // maxScroll 100 give 198 * 200 / 300 = 132, with a floor of 18.
        float thumbH = Math.max(18.0f, trackH * (contentH / (contentH + maxScroll)));
        // With thumbH 132 the free travel is 66, so scroll 50 of 100 places the thumb 33 pixels
        // down the track.
        float thumbY = trackY + Math.max(1.0f, trackH - thumbH) * (scroll / Math.max(1.0f, maxScroll));
        ClickGuiRenderer.drawRoundedRect(trackX, thumbY, SCROLLBAR_W, thumbH, SCROLLBAR_W / 2.0f,
                UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_MUTED, 120));
    }

    /**
     * Sums the row heights plus a 2-pixel gap between rows but none after the last; an empty list
     * gives 0.
     */
    private static float computeSettingsContentHeight(List<Setting> settings) {
        float h = 0.0f;
        for (int i = 0; i < settings.size(); i++) {
            h += settings.get(i).getHeight() + (i + 1 < settings.size() ? 2.0f : 0.0f);
        }
        return h;
    }

    private static ItemStack toStack(String itemId) {
        try {
            Identifier id = Identifier.tryParse(itemId);
            if (id == null) {
                return ItemStack.EMPTY;
            }
            // The item registry returns air for ids it does not know, which is mapped to an empty
            // stack like an unparsable id.
            Item item = BuiltInRegistries.ITEM.getValue(id);
            return item == Items.AIR
                    ? ItemStack.EMPTY : item.getDefaultInstance();
        } catch (Throwable ignored) {
            return ItemStack.EMPTY;
        }
    }

    private static String fit(TextRenderer font, String text, float size, float width) {
        // A null text is treated as empty, and the width is floored at 1 so a crowded header never
        // passes zero or a negative width.
        return ClickGuiRenderer.fitText(font, text == null ? "" : text, size, Math.max(1.0f, width));
    }

    private static boolean inside(double mx, double my, float x, float y, float w, float h) {
        // Edges are inclusive, so a point exactly on a rectangle's border counts as inside.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
