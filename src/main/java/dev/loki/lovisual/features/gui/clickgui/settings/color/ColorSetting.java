/*
 * Draws a colour setting as a row holding the label, the value's hex string in muted text and a
 * rounded swatch filled with its ARGB colour. The hex and swatch are laid out right to left from
 * the row's edge. render stores the swatch rectangle, and mouseClicked hit-tests it to open the
 * text editor seeded with the current string. The editor's result comes back through
 * applyEditorText, which hands it to the value's JSON parsing and saves the owner's config.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.color;

import dev.loki.lovisual.config.values.color.ColorValue;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.owner.TextEditorOwner;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * ClickGUI row for a colour, with or without alpha: the label, the stored hex and a swatch. A
 * click on the swatch opens the text editor on the hex (#RRGGBB, #RRGGBBAA or "rainbow"); text the
 * value does not accept leaves it unchanged.
 */
public class ColorSetting extends Setting implements TextEditorOwner {
    /**
     * Written by render and read by mouseClicked as the swatch's hit area.
     */
    private float swatchX, swatchY, swatchW, swatchH;

    public ColorSetting(String name, RGBAColorValue value) {
        super(name, value);
    }

    public ColorSetting(String name, RGBColorValue value) {
        super(name, value);
    }

    private ColorValue color() {
        return (ColorValue) value;
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    @Override
    public String getEditorText() {
        return color().get();
    }

    @Override
    public void applyEditorText(String text) {
        // Null becomes an empty string and surrounding whitespace is trimmed before parsing, so "
        // #FF0000 " is read as #FF0000. The config is saved whether or not the value took the
        // text.
        value.fromJson(text == null ? "" : text.trim());
        if (getParent() != null) getParent().saveConfig();
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        float height = getHeight();
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17f, 6.5f);
        swatchH = SettingSkinUtil.m(18f, 8f);
        // The swatch is 1.6 times as wide as it is tall and sits one padding in from the row's
        // right edge.
        swatchW = swatchH * 1.6f;
        swatchX = x + width - LABEL_PAD - swatchW;
        swatchY = y + (height - swatchH) * 0.5f;
        float textY = y + (height - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f;
        String hex = color().get();
        float hexW = UnifiedSettingsSkin.textWidth(font, hex, size);
        // The label's budget subtracts the swatch, the measured hex and four paddings, so a long
        // name is fitted before it reaches the hex.
        ClickGuiRenderer.drawText(font, UnifiedSettingsSkin.fit(font, getDisplayName(), size, width - swatchW - hexW - LABEL_PAD * 4f),
                labelX(x), textY, size, UnifiedSettingsSkin.TEXT_PRIMARY, false);
        // Subtracting the measured width right-aligns the hex one padding to the left of the
        // swatch.
        ClickGuiRenderer.drawText(font, hex, swatchX - LABEL_PAD - hexW, textY, size, UnifiedSettingsSkin.TEXT_MUTED, false);
        ClickGuiRenderer.drawRoundedRect(swatchX, swatchY, swatchW, swatchH, swatchH * 0.3f, color().getArgb());
        // A thin outline at alpha 90 keeps the swatch's edge visible when its colour is
        // transparent or close to the background.
        ClickGuiRenderer.drawRoundedRectStroke(swatchX, swatchY, swatchW, swatchH, swatchH * 0.3f, 0.8f,
                UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_MUTED, 90));
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton == 0 && UnifiedSettingsSkin.inside(mouseX, mouseY, swatchX, swatchY, swatchW, swatchH)) {
            // The editor is anchored at the swatch's position and width.
            ClickGuiEditorManager.openTextEditor(this, getDisplayName(), getEditorText(), swatchX, swatchY, swatchW);
        }
    }

    @Override
    public float getHeight() {
        return SettingSkinUtil.m(30f, 14f);
    }
}
