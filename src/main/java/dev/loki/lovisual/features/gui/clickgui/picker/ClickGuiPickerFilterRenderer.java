/*
 * Static drawing helpers for the picker that read their positions and search and filter flags from
 * a ClickGuiPickerState and work in fixed units with no scale factor. The search field is 196 ×
 * 28. The filter is two 78-wide halves placed 80 apart. Card labels are centred, cut, or scrolled
 * on hover.
 */
package dev.loki.lovisual.features.gui.clickgui.picker;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import net.minecraft.util.Util;

/**
 * The picker's search field, its all/selected filter and the card labels.
 */
final class ClickGuiPickerFilterRenderer {
    private ClickGuiPickerFilterRenderer() {}

    static void drawSearch(ClickGuiPickerState s, SettingsGuiPalette p, Themes.Theme th) {
        LayoutRender2D.roundedQuad(s.searchX, s.searchY, 196f, 28f, 8f, p.panelPillBase(), p.panelPillBase(), p.panelPillBase(), p.panelPillBase());
        LayoutRender2D.roundedStroke(s.searchX, s.searchY, 196f, 28f, 8f, 1f, s.isListening() ? th.accent() : p.panelStroke());
        TextRenderer font = ClickGuiRenderer.getInterRegular();
        boolean empty = s.search.isEmpty();
        // The placeholder shows only when the field is empty and not listening; while listening, a
        // "|" cursor blinks after the text.
        String text = empty && !s.isListening() ? "Search (Ctrl+F)" : s.search + (s.isListening() && AnimationUtility.blink(1000L) ? "|" : "");
        // The text is cut to 180 units, which leaves 8 units of padding inside the 196-wide field.
        text = ClickGuiRenderer.fitText(font, text, 12f, 180f);
        ClickGuiRenderer.drawText(font, text, s.searchX + 8f, s.searchY + (28f - ClickGuiRenderer.textHeight(font, 12f)) * 0.5f, 12f,
                empty ? p.panelMuted() : p.panelText(), false);
    }

    /** Two halves: "All" on the left, "Selected" on the right. */
    static void drawFilter(ClickGuiPickerState s, float mx, float my, SettingsGuiPalette p, Themes.Theme th) {
        TextRenderer font = ClickGuiRenderer.getInterRegular();
        String[] labels = {"All", "Selected"};
        for (int i = 0; i < 2; i++) {
            float x = s.filterX + i * 80f;
            // The left half is active when showAll is set and the right half when it is not.
            boolean active = (i == 0) == s.showAll;
            boolean hover = ClickGuiPickerState.inside(mx, my, x, s.filterY, 78f, 28f);
            // The active fill takes precedence over the hover fill.
            int fill = active ? th.accentSoft() : hover ? p.panelPillActive() : p.panelPillBase();
            LayoutRender2D.roundedQuad(x, s.filterY, 78f, 28f, 8f, fill, fill, fill, fill);
            float tw = ClickGuiRenderer.textWidth(font, labels[i], 12f);
            ClickGuiRenderer.drawText(font, labels[i], x + (78f - tw) * 0.5f, s.filterY + (28f - ClickGuiRenderer.textHeight(font, 12f)) * 0.5f,
                    12f, active ? p.panelText() : p.panelMuted(), false);
        }
    }

    /**
     * A label that fits is centred; a longer one is cut, or, while hovered, scrolls back and forth
     * inside the card, timed from the moment the hover began.
     */
    static void drawCardLabel(ClickGuiPickerState s, TextRenderer font, String label, float x, float y, float maxW,
                              float size, int color, boolean hovered) {
        if (label == null) return;
        // maxW is centred inside a 76-unit card width: left = x + (76 - maxW) / 2.
        float left = x + (76f - maxW) * 0.5f;
        float width = ClickGuiRenderer.textWidth(font, label, size);
        if (width <= maxW) {
            ClickGuiRenderer.drawText(font, label, left + (maxW - width) * 0.5f, y, size, color, false);
            return;
        }
        if (!hovered) {
            ClickGuiRenderer.drawText(font, ClickGuiRenderer.fitText(font, label, size, maxW), left, y, size, color, false);
            return;
        }
        float overflow = width - maxW;
        // 30 units a second, with a half-second pause at each end.
        float travel = overflow / 30f;
        // The cycle lasts travel * 2 + 1 seconds: an overflow of 60 gives travel 2 and a 5 s
        // cycle, holding at 0 until 0.5 s, sliding to 60 by 2.5 s, holding until 3 s, then sliding
        // back by 5 s.
        float t = ((Util.getMillis() - s.hoveredCardStartMs) / 1000f) % (travel * 2f + 1f);
        float offset = t < 0.5f ? 0f : t < travel + 0.5f ? (t - 0.5f) * 30f : t < travel + 1f ? overflow : overflow - (t - travel - 1f) * 30f;
        // The clip box matches the label area with 2 units of slack above and 4 below, so only the
        // visible slice of the text shows.
        boolean clipped = ScissorFunction.pushRaw(left, y - 2f, maxW, size + 6f);
        ClickGuiRenderer.drawText(font, label, left - AnimationUtility.clamp(offset, 0f, overflow), y, size, color, false);
        // Flush before popping so the scrolled text is clipped.
        ClickGuiRenderer.flushRenderer();
        if (clipped) ScissorFunction.pop();
    }
}
