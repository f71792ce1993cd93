/*
 * Lays out and draws one bind setting row, which holds a label, a value chip showing the bound key
 * or "NONE", and an optional mode chip. bindHeight repeats the single-line versus wrapped decision
 * made in renderBindBase, so the reported height matches the drawn one; the two must be changed
 * together. renderBindBase advances the hover and listening animations stored on the passed UI
 * state, draws the card, label, mode chip and value chip, then records the row and chip rectangles
 * on that same state object.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.util;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.FunctionBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

public final class BindRendererUtil {
    /**
     * Holds only static helpers, so construction is blocked.
     */
    private BindRendererUtil() {}

    /**
     * Returns the wrapped height when the label cannot keep minLabelW beside the chip and mode
     * block, and otherwise the single-line height. A lastW of zero or less falls back to a default
     * width. If m yields its first argument and there is no mode chip, w=160 gives
     * sameMaxChipW=max(48,160-18-72)=70. A wanted chip width of 44 clamps up to 48, leaving
     * labelMax=160-18-48=94, which is at least 72, so the row stays on one line.
     */
    public static float bindHeight(float lastW, String label, String display, String modeText) {
        float w = lastW > 0f ? lastW : SettingSkinUtil.m(160f, 115f);
        TextRenderer f = UnifiedSettingsSkin.fontMedium();
        float labelSize = SettingSkinUtil.m(17f, 7f);
        float modeSize = SettingSkinUtil.m(11.5f, 5.7f);
        float pad = SettingSkinUtil.m(6f, 5f);
        float gap = SettingSkinUtil.m(4f, 4f);
        float chipPad = SettingSkinUtil.m(7f, 5f);
        float minLabelW = SettingSkinUtil.m(72f, 38f);
        // A null modeText means no mode chip and no extra gap. Otherwise the mode chip width is
        // the text width plus padding, but never below the minimum.
        float modeW = modeText == null ? 0f : Math.max(SettingSkinUtil.m(36f, 25f), UnifiedSettingsSkin.textWidth(f, modeText, modeSize) + SettingSkinUtil.m(10f, 8f));
        float modeBlockW = modeW > 0f ? modeW + gap : 0f;
        // A null or blank display is measured as "NONE", just as it is drawn, so the predicted
        // width matches the drawn width.
        String shown = display == null || display.isBlank() ? "NONE" : display;
        float chipTextW = UnifiedSettingsSkin.textWidth(f, shown, labelSize);
        float wantedChipW = chipTextW + chipPad * 2f;
        float sameMaxChipW = Math.max(SettingSkinUtil.m(48f, 30f), w - pad * 3f - modeBlockW - minLabelW);
        boolean forceNewLine = sameMaxChipW < SettingSkinUtil.m(48f, 30f);
        // Clamps the chip between its minimum width and the same-line maximum, then wraps if the
        // space left for the label falls under minLabelW.
        if (!forceNewLine) {
            float chipW = Math.max(SettingSkinUtil.m(48f, 30f), Math.min(wantedChipW, sameMaxChipW));
            float labelMax = w - pad * 3f - modeBlockW - chipW;
            forceNewLine = labelMax < minLabelW;
        }
        return forceNewLine ? SettingSkinUtil.m(48f, 31f) : SettingSkinUtil.m(38f, 22f);
    }

    /**
     * Eases the stored hover value toward 1 or 0 at rate 12 using the frame delta, and writes it
     * back to whichever UiState type is passed. Any other object gets an instant 0 or 1 with no
     * easing.
     */
    static float bindHoverAnim(Object uiObj, boolean hover) {
        float dt = AnimationUtility.deltaTime();
        if (uiObj instanceof KeyBindSetting.UiState kui) {
            kui.hoverAnim = AnimationUtility.approach(kui.hoverAnim, hover ? 1f : 0f, dt, 12f);
            return kui.hoverAnim;
        }
        if (uiObj instanceof FunctionBindSetting.UiState fui) {
            fui.hoverAnim = AnimationUtility.approach(fui.hoverAnim, hover ? 1f : 0f, dt, 12f);
            return fui.hoverAnim;
        }
        return hover ? 1f : 0f;
    }

    /**
     * Works like bindHoverAnim but tracks the listening state at the faster rate 14, stored
     * separately in waitAnim.
     */
    static float bindWaitAnim(Object uiObj, boolean listening) {
        float dt = AnimationUtility.deltaTime();
        if (uiObj instanceof KeyBindSetting.UiState kui) {
            kui.waitAnim = AnimationUtility.approach(kui.waitAnim, listening ? 1f : 0f, dt, 14f);
            return kui.waitAnim;
        }
        if (uiObj instanceof FunctionBindSetting.UiState fui) {
            fui.waitAnim = AnimationUtility.approach(fui.waitAnim, listening ? 1f : 0f, dt, 14f);
            return fui.waitAnim;
        }
        return listening ? 1f : 0f;
    }

    /**
     * Draws the mode chip inset by a small gap, with background, border alpha and text color all
     * strengthening as hover and wait rise. The text is shortened to fit and centered in both
     * axes.
     */
    static void renderSmallModeChip(float x, float y, float w, float h, String text, float size, float hoverAnim, float waitAnim) {
        TextRenderer f = UnifiedSettingsSkin.fontMedium();
        float gap = SettingSkinUtil.m(0.8f, 0.45f);
        float modeX = x + gap;
        float modeY = y + gap;
        // The clamps to 1 keep the size positive when the chip is narrower than twice the gap.
        float modeW = Math.max(1f, w - gap * 2f);
        float modeH = Math.max(1f, h - gap * 2f);
        float radius = Math.max(0f, SettingSkinUtil.m(6f, 4f) - gap);

        // The blend factor runs from 0.45 at rest to 0.9 with full hover and wait.
        int modeBg = UnifiedSettingsSkin.mix(UnifiedSettingsSkin.SURFACE_SOFT, UnifiedSettingsSkin.SURFACE_HOVER, 0.45f + hoverAnim * 0.25f + waitAnim * 0.2f);
        ClickGuiRenderer.drawRoundedRect(modeX, modeY, modeW, modeH, radius, modeBg);
        ClickGuiRenderer.drawRoundedRectStroke(modeX, modeY, modeW, modeH, radius, SettingSkinUtil.m(0.55f, 0.35f), UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_FAINT, Math.round(34f + hoverAnim * 24f + waitAnim * 30f)));

        String shownText = UnifiedSettingsSkin.fit(f, text, size, Math.max(1f, w - SettingSkinUtil.m(6f, 6f)));
        float tw = UnifiedSettingsSkin.textWidth(f, shownText, size);
        int modeTextColor = UnifiedSettingsSkin.mix(UnifiedSettingsSkin.TEXT_MUTED, UnifiedSettingsSkin.TEXT_PRIMARY, waitAnim * 0.35f + hoverAnim * 0.15f);
        ClickGuiRenderer.drawText(f, shownText, x + (w - tw) * 0.5f, y + (h - UnifiedSettingsSkin.textHeight(f, size)) * 0.5f, size, modeTextColor, false);
    }

    /**
     * Performs the full layout and draw for a key or function bind. The label sits on the left,
     * the value chip on the right, and the mode chip sits before the value chip. When space is
     * short, the row wraps so the label takes the full first line.
     */
    public static void renderBindBase(String label, String display, String modeText, boolean listening, float x, float y, float w, float mx, float my, Object uiObj) {
        TextRenderer f = UnifiedSettingsSkin.fontMedium();
        float labelSize = SettingSkinUtil.m(17f, 7f);
        float modeTextSize = SettingSkinUtil.m(11.5f, 5.7f);
        String shown = display == null || display.isBlank() ? "NONE" : display;
        // The comparison ignores case, so a display text of "none" is also styled as unbound.
        boolean empty = shown.equalsIgnoreCase("NONE");

        float pad = SettingSkinUtil.m(6f, 5f);
        float gap = SettingSkinUtil.m(4f, 4f);
        float chipPad = SettingSkinUtil.m(7f, 5f);
        float chipH = SettingSkinUtil.m(22f, 13.5f);
        float minLabelW = SettingSkinUtil.m(72f, 38f);

        float modeW = modeText == null ? 0f : Math.max(SettingSkinUtil.m(36f, 25f), UnifiedSettingsSkin.textWidth(f, modeText, modeTextSize) + SettingSkinUtil.m(10f, 8f));
        float modeBlockW = modeW > 0f ? modeW + gap : 0f;
        float labelW;
        float chipW;

        float rawChipText = UnifiedSettingsSkin.textWidth(f, shown, labelSize);
        float wantedChipW = rawChipText + chipPad * 2f;
        float sameMaxChipW = Math.max(SettingSkinUtil.m(48f, 30f), w - pad * 3f - modeBlockW - minLabelW);

        boolean forceNewLine = sameMaxChipW < SettingSkinUtil.m(48f, 30f);
        // On a wrapped row the label has its own line, so the chip may take the whole width except
        // padding and the mode block.
        float maxChipW = forceNewLine
                ? Math.max(SettingSkinUtil.m(48f, 30f), w - pad * 2f - modeBlockW)
                : sameMaxChipW;
        chipW = Math.max(SettingSkinUtil.m(48f, 30f), Math.min(wantedChipW, maxChipW));
        labelW = forceNewLine ? (w - pad * 2f) : Math.max(1f, w - pad * 3f - modeBlockW - chipW);
        // A second pass catches the case where the clamped chip squeezes the label below
        // minLabelW. It re-wraps with the wider chip limit, matching the check in bindHeight.
        if (!forceNewLine && labelW < minLabelW) {
            forceNewLine = true;
            maxChipW = Math.max(SettingSkinUtil.m(48f, 30f), w - pad * 2f - modeBlockW);
            chipW = Math.max(SettingSkinUtil.m(48f, 30f), Math.min(wantedChipW, maxChipW));
            labelW = w - pad * 2f;
        }

        // This height must equal what bindHeight returns for the same inputs, or the rows will
        // overlap or leave gaps.
        float h = forceNewLine ? SettingSkinUtil.m(48f, 31f) : SettingSkinUtil.m(38f, 22f);
        float cardInset = SettingSkinUtil.m(2f, 2f);
        float cardX = x + cardInset;
        float cardY = y + SettingSkinUtil.m(3f, 2f);
        float cardW = Math.max(1f, w - SettingSkinUtil.m(4f, 4f));
        float cardH = Math.max(SettingSkinUtil.m(30f, 18f), h - SettingSkinUtil.m(6f, 4f));
        float cardRadius = SettingSkinUtil.m(8f, 5f);
        // Hover is tested against the inset card rectangle, not the full row bounds.
        boolean hoverCard = UnifiedSettingsSkin.inside(mx, my, cardX, cardY, cardW, cardH);
        float hoverAnim = bindHoverAnim(uiObj, hoverCard);
        float waitAnim = bindWaitAnim(uiObj, listening);

        UnifiedSettingsSkin.drawCard(cardX, cardY, cardW, cardH, cardRadius, 0.38f + hoverAnim * 0.24f + waitAnim * 0.10f);
        // Skips the border stroke once both animations have settled near zero. The border blends
        // from a faint hover glow toward the accent as listening rises.
        if (hoverAnim > 0.001f || waitAnim > 0.001f) {
            int glow = UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_FAINT, Math.round(hoverAnim * 72f));
            int accentGlow = UnifiedSettingsSkin.accentGradientStart(waitAnim * 0.7f);
            int borderColor = UnifiedSettingsSkin.mix(glow, accentGlow, Math.max(waitAnim, hoverAnim * 0.28f));
            ClickGuiRenderer.drawRoundedRectStroke(cardX, cardY, cardW, cardH, cardRadius, SettingSkinUtil.m(0.65f, 0.42f), borderColor);
        }

        float labelY = y + (forceNewLine ? SettingSkinUtil.m(7f, 4f) : (h - UnifiedSettingsSkin.textHeight(f, labelSize)) * 0.5f);
        float chipX;
        float chipY;
        float modeX = 0f;
        float modeY = y + (forceNewLine ? SettingSkinUtil.m(27f, 16f) : (h - chipH) * 0.5f);

        // On a wrapped row, the chips sit on the second line, with the value chip at the left and
        // the mode chip right-aligned. On a single line, the value chip is right-aligned and the
        // mode chip sits just left of it.
        if (forceNewLine) {
            chipX = cardX + pad;
            chipY = y + SettingSkinUtil.m(27f, 16f);
            if (modeW > 0f) modeX = x + w - pad - modeW;
        } else {
            chipX = x + w - pad - chipW;
            chipY = y + (h - chipH) * 0.5f;
            if (modeW > 0f) modeX = chipX - gap - modeW;
        }

        int labelColor = UnifiedSettingsSkin.mix(UnifiedSettingsSkin.TEXT_MUTED, UnifiedSettingsSkin.TEXT_PRIMARY, 0.72f + hoverAnim * 0.18f + waitAnim * 0.10f);
        ClickGuiRenderer.drawText(f, UnifiedSettingsSkin.fit(f, label, labelSize, Math.max(1f, labelW)), cardX + pad, labelY, labelSize, labelColor, false);

        if (modeW > 0f) {
            renderSmallModeChip(modeX, modeY, modeW, chipH, modeText, modeTextSize, hoverAnim, waitAnim);
        }

        float chipInset = SettingSkinUtil.m(0.8f, 0.45f);
        float bodyX = chipX + chipInset;
        float bodyY = chipY + chipInset;
        float bodyW = Math.max(1f, chipW - chipInset * 2f);
        float bodyH = Math.max(1f, chipH - chipInset * 2f);
        float bodyRadius = Math.max(0f, SettingSkinUtil.m(6f, 4f) - chipInset);

        // While listening, the chip gets an accent fill with a gradient stroke. Otherwise it gets
        // a surface fill, with a faint stroke when unbound and an accent stroke when a key is set.
        if (listening) {
            UnifiedSettingsSkin.drawAccent(bodyX, bodyY, bodyW, bodyH, bodyRadius, 0.62f + hoverAnim * 0.18f);
            ClickGuiRenderer.drawRoundedRectStrokeGradient(bodyX, bodyY, bodyW, bodyH, bodyRadius, SettingSkinUtil.m(0.75f, 0.45f), UnifiedSettingsSkin.accentGradientStart(0.92f), UnifiedSettingsSkin.accentGradientEnd(0.92f), UnifiedSettingsSkin.ACCENT_GRADIENT_ANGLE);
        } else {
            UnifiedSettingsSkin.drawSurface(bodyX, bodyY, bodyW, bodyH, bodyRadius, empty ? 0.30f + hoverAnim * 0.12f : 0.46f + hoverAnim * 0.16f);
            int chipStroke = empty
                    ? UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_FAINT, Math.round(34f + hoverAnim * 36f))
                    : UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.ACCENT, Math.round(48f + hoverAnim * 54f));
            ClickGuiRenderer.drawRoundedRectStroke(bodyX, bodyY, bodyW, bodyH, bodyRadius, SettingSkinUtil.m(0.65f, 0.42f), chipStroke);
        }

        float chipContentX = chipX + chipPad;
        float chipContentW = Math.max(1f, chipW - chipPad * 2f);
        float valueX = chipContentX;
        // Text that fits inside the padded content is centered in the whole chip. Wider text
        // starts at the content's left edge.
        if (rawChipText <= chipContentW) valueX = chipX + (chipW - rawChipText) * 0.5f;
        float valueY = chipY + (chipH - UnifiedSettingsSkin.textHeight(f, labelSize)) * 0.5f;

        // Clips value text to the padded chip interior, and pops only if the push succeeded so the
        // scissor stack stays balanced.
        boolean didClip = ScissorFunction.pushRaw(chipContentX, chipY, chipContentW, chipH);
        int valueColor = listening ? 0xFFFFFFFF : UnifiedSettingsSkin.mix(UnifiedSettingsSkin.TEXT_MUTED, UnifiedSettingsSkin.TEXT_PRIMARY, empty ? 0.20f + hoverAnim * 0.12f : 0.82f + hoverAnim * 0.12f);
        // The half-pixel tolerance keeps text that only just overflows from scrolling. Wider text
        // scrolls as a marquee inside the clip.
        if (rawChipText > chipContentW + 0.5f) {
            SettingSkinUtil.drawBindMarquee(f, shown, chipContentX, valueY, rawChipText, chipContentW, labelSize, valueColor);
        } else {
            ClickGuiRenderer.drawText(f, shown, valueX, valueY, labelSize, valueColor, false);
        }
        if (didClip) ScissorFunction.pop();

        // Records the row and value chip rectangles on the state object for later use. For any
        // other object, nothing is recorded.
        if (uiObj instanceof KeyBindSetting.UiState kui) {
            kui.lastX = x; kui.lastY = y; kui.lastW = w; kui.lastH = h;
            kui.lastBx = chipX; kui.lastBy = chipY; kui.lastBw = chipW; kui.lastBh = chipH;
        } else if (uiObj instanceof FunctionBindSetting.UiState fui) {
            fui.lastX = x; fui.lastY = y; fui.lastW = w; fui.lastH = h;
            fui.lastBx = chipX; fui.lastBy = chipY; fui.lastBw = chipW; fui.lastBh = chipH;
        }
    }
}
