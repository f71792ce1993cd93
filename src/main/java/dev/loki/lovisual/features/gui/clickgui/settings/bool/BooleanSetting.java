/*
 * Draws a boolean setting as a labelled row with a pill-shaped switch whose knob slides between
 * off and on. A left click inside the last drawn row flips the value. render records the row
 * rectangle that mouseClicked hit-tests. Each frame the switch position eases toward the current
 * value.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.bool;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * ClickGUI row for a boolean switch: the label, and a switch at the right edge. A left click
 * anywhere on the row flips the value and saves the owner.
 */
public class BooleanSetting extends Setting {
    /**
     * anim starts at -1 to mean "not drawn yet", so the first frame snaps to the stored value
     * instead of sliding in from off.
     */
    private float lastX, lastY, lastW, lastH, anim = -1f;

    public BooleanSetting(String name, BooleanValue value) {
        super(name, value);
    }

    private BooleanValue bool() {
        return (BooleanValue) value;
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        float height = getHeight();
        lastX = x;
        lastY = y;
        lastW = width;
        lastH = height;
        float target = bool().get() ? 1f : 0f;
        // Eases anim toward 0 or 1 at rate 14 over the frame delta. The same fraction then drives
        // both the track colour, from the hover surface to the accent, and the knob's position
        // along its travel.
        anim = anim < 0f ? target : AnimationUtility.approach(anim, target, AnimationUtility.deltaTime(), 14f);
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17f, 6.5f);
        float sw = SettingSkinUtil.m(30f, 14f), sh = SettingSkinUtil.m(16f, 7.5f);
        // The label's width budget leaves room for the switch and three paddings, so a long name
        // is fitted before it reaches the switch.
        String label = UnifiedSettingsSkin.fit(font, getDisplayName(), size, width - sw - LABEL_PAD * 3f);
        ClickGuiRenderer.drawText(font, label, labelX(x), y + (height - UnifiedSettingsSkin.textHeight(font, size)) * 0.5f, size,
                UnifiedSettingsSkin.TEXT_PRIMARY, false);
        float sx = x + width - sw - LABEL_PAD, sy = y + (height - sh) * 0.5f;
        ClickGuiRenderer.drawRoundedRect(sx, sy, sw, sh, sh * 0.5f, UnifiedSettingsSkin.mix(UnifiedSettingsSkin.SURFACE_HOVER, UnifiedSettingsSkin.ACCENT, anim));
        float pad = sh * 0.15f, knob = sh - pad * 2f;
        // The knob travels sw - sh. At anim 1 its right edge is sx + pad + sw - sh + knob = sx +
        // sw - pad, which mirrors its left inset of pad at anim 0.
        ClickGuiRenderer.drawRoundedRect(sx + pad + (sw - sh) * anim, sy + pad, knob, knob, knob * 0.5f, UnifiedSettingsSkin.TEXT_PRIMARY);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton != 0 || !UnifiedSettingsSkin.inside(mouseX, mouseY, lastX, lastY, lastW, lastH)) return;
        bool().set(!bool().get());
        // The owner's config is saved on every flip.
        if (getParent() != null) getParent().saveConfig();
    }

    @Override
    public float getHeight() {
        return SettingSkinUtil.m(30f, 14f);
    }
}
