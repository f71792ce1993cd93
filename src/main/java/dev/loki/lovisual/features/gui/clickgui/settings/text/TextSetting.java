/*
 * Shows a single-line string as a label over an inline text field and leaves the editing to
 * ClickGuiEditorManager through the TextEditorOwner methods. getEditorText passes the stored
 * string to the editor, and applyEditorText writes the result back and saves the parent. Every
 * frame, render reports the field's bounds to the manager. It shows the text the manager returns
 * for this owner, with a blinking underscore while this row owns the edit.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.text;

import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.owner.TextEditorOwner;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * ClickGUI row for a free-text field: the label, and a field below it that is edited in place. A
 * left click on the field starts (or drops) the inline edit; typing, Enter and Esc are handled by
 * the ClickGUI's keyboard routing.
 */
public class TextSetting extends Setting implements TextEditorOwner {
    /**
     * Field bounds from the last render, used for the click test.
     */
    private float fieldX, fieldY, fieldW, fieldH;

    public TextSetting(String name, StringValue value) {
        super(name, value);
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    @Override
    public String getEditorText() {
        String text = ((StringValue) value).get();
        // A null stored string is given to the editor as empty text.
        return text == null ? "" : text;
    }

    @Override
    public void applyEditorText(String text) {
        ((StringValue) value).set(text == null ? "" : text);
        if (getParent() != null) getParent().saveConfig();
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        float height = getHeight();
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17f, 6.5f);
        ClickGuiRenderer.drawText(font, UnifiedSettingsSkin.fit(font, getDisplayName(), size, width - LABEL_PAD * 2f),
                labelX(x), y + SettingSkinUtil.m(4f, 1.5f), size, UnifiedSettingsSkin.TEXT_PRIMARY, false);
        fieldX = labelX(x);
        fieldW = width - LABEL_PAD * 2f;
        fieldH = SettingSkinUtil.m(22f, 10f);
        // Anchors the field to the bottom of the row. On the settings surface a 50-high row gives
        // a 22-high field from y + 24 to y + 46, below the label drawn at y + 4.
        fieldY = y + height - fieldH - SettingSkinUtil.m(4f, 2f);
        boolean editing = ClickGuiEditorManager.isInlineTextOwner(this);
        ClickGuiEditorManager.updateInlineTextBounds(this, fieldX, fieldY, fieldW, fieldH);
        SettingSkinUtil.renderOptionContainer(fieldX, fieldY, fieldW, fieldH, editing);
        TextRenderer regular = UnifiedSettingsSkin.fontRegular();
        float textSize = SettingSkinUtil.m(15f, 6f);
        // The underscore is added before fitting, so it counts toward the fitted width.
        String text = ClickGuiEditorManager.getInlineText(this) + (editing && AnimationUtility.blink(1000L) ? "_" : "");
        // The text starts 5 in and is fitted to the field width minus 10, which leaves 5 on each
        // side.
        ClickGuiRenderer.drawText(regular, UnifiedSettingsSkin.fit(regular, text, textSize, fieldW - SettingSkinUtil.m(10f, 4f)),
                fieldX + SettingSkinUtil.m(5f, 2f), fieldY + (fieldH - UnifiedSettingsSkin.textHeight(regular, textSize)) * 0.5f,
                textSize, editing ? UnifiedSettingsSkin.TEXT_PRIMARY : UnifiedSettingsSkin.TEXT_MUTED, false);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton == 0 && UnifiedSettingsSkin.inside(mouseX, mouseY, fieldX, fieldY, fieldW, fieldH)) {
            ClickGuiEditorManager.toggleInlineText(this);
        }
    }

    /** A click elsewhere ends this field's inline edit and keeps what was typed. */
    @Override
    public void mouseClickedOutside(double mouseX, double mouseY, int mouseButton) {
        // The owner check stops a row that is not being edited from ending another row's edit.
        if (ClickGuiEditorManager.isInlineTextOwner(this)) ClickGuiEditorManager.finishInlineText(true);
    }

    @Override
    public float getHeight() {
        return SettingSkinUtil.m(50f, 22f);
    }
}
