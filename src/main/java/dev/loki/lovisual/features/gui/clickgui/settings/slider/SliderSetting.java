/*
 * Edits a bounded number by mapping a horizontal cursor position onto its min..max range. render
 * records the track bounds that mouseClicked hit-tests, and while dragging is set it applies the
 * cursor again every frame. mouseReleased applies the cursor one last time, clears dragging and
 * saves the parent, so saving happens once per drag and not on every frame.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.slider;

import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * ClickGUI row for a number: the label and value on top, a track below. Pressing on the track
 * sets the value from the cursor and keeps following it until the button is released, when the
 * owner is saved. Decimal values are rounded to hundredths.
 */
public class SliderSetting<N extends Number> extends Setting {
    private float trackX, trackY, trackW, trackH;
    private boolean dragging;

    public SliderSetting(String name, NumberValue<N> value) {
        super(name, value);
    }

    @SuppressWarnings("unchecked")
    private NumberValue<N> number() {
        return (NumberValue<N>) value;
    }

    private float fraction() {
        double min = number().getMin().doubleValue(), max = number().getMax().doubleValue();
        // A range of zero or less maps to 0, which avoids a division by zero.
        return max <= min ? 0f : (float) ((number().get().doubleValue() - min) / (max - min));
    }

    private void setFromMouse(double mx) {
        // The width is floored at 1 so a track that was never drawn cannot cause a division by
        // zero. Example: trackX 100, trackW 200 and the cursor at 150 give t 0.25; with min 0 and
        // max 10 that is 2.5, which the hundredths rounding leaves as 2.5.
        double t = Math.max(0.0, Math.min(1.0, (mx - trackX) / Math.max(1f, trackW)));
        double min = number().getMin().doubleValue(), max = number().getMax().doubleValue();
        number().set(number().castToType(Math.round((min + (max - min) * t) * 100.0) / 100.0));
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        float height = getHeight();
        // Applied before drawing, so the value text and knob shown this frame already follow the
        // cursor.
        if (dragging) setFromMouse(mouseX);
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17f, 6.5f);
        String shown = number().toDisplay();
        float valueW = UnifiedSettingsSkin.textWidth(font, shown, size);
        ClickGuiRenderer.drawText(font, UnifiedSettingsSkin.fit(font, getDisplayName(), size, width - valueW - LABEL_PAD * 3f),
                labelX(x), y + SettingSkinUtil.m(4f, 1.5f), size, UnifiedSettingsSkin.TEXT_PRIMARY, false);
        ClickGuiRenderer.drawText(font, shown, x + width - LABEL_PAD - valueW, y + SettingSkinUtil.m(4f, 1.5f), size,
                UnifiedSettingsSkin.TEXT_MUTED, false);
        trackX = labelX(x);
        trackW = width - LABEL_PAD * 2f;
        trackH = SettingSkinUtil.m(6f, 3f);
        trackY = y + height - trackH - SettingSkinUtil.m(8f, 3f);
        ClickGuiRenderer.drawRoundedRect(trackX, trackY, trackW, trackH, trackH * 0.5f, UnifiedSettingsSkin.SURFACE_HOVER);
        // The fill is never shorter than the track height, so a value at the minimum still shows a
        // round cap under the knob.
        float filled = Math.max(trackH, trackW * fraction());
        UnifiedSettingsSkin.drawAccent(trackX, trackY, filled, trackH, trackH * 0.5f, 1f);
        float knob = trackH * 2f;
        // The knob is twice the track height and moved half a track height up. Its centre
        // therefore sits on the track's centre line, at the right end of the fill.
        ClickGuiRenderer.drawRoundedRect(trackX + filled - knob * 0.5f, trackY - trackH * 0.5f, knob, knob, knob * 0.5f, UnifiedSettingsSkin.TEXT_PRIMARY);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        // The hit box is the track made four track heights tall, with 1.5 extra above and 1.5
        // below, so the thin bar is easier to grab.
        if (mouseButton != 0 || !UnifiedSettingsSkin.inside(mouseX, mouseY, trackX, trackY - trackH * 1.5f, trackW, trackH * 4f)) return;
        dragging = true;
        setFromMouse(mouseX);
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int mouseButton) {
        if (!dragging || mouseButton != 0) return;
        dragging = false;
        setFromMouse(mouseX);
        if (getParent() != null) getParent().saveConfig();
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public float getHeight() {
        return SettingSkinUtil.m(40f, 18f);
    }
}
