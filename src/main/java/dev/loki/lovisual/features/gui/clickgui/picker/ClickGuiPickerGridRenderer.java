/*
 * Draws the picker's grid of square cards and its scrollbar, reading layout and scroll values from
 * the shared picker state. It writes back card hit boxes, hover tracking and scrollbar geometry
 * for later input handling. drawGrid lays out visible entries row by row and tints each card for
 * selection and hover. It queues item icons for a later pass, or draws a question mark when an
 * entry has no stack, and draws each label under a divider. drawScrollbar sizes and places a thumb
 * from the ratio of grid height to content height. A bold text renderer is built on first use and
 * cached on the state.
 */
package dev.loki.lovisual.features.gui.clickgui.picker;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.picker.catalog.PickerEntryData;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.text.font.FontFace;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.faces.FontFamily;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.glyph.CustomTextRenderer;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

import java.util.List;
import java.util.Set;

import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;

/**
 * Picker grid renderer — card backgrounds, item icons, labels, scrollbar.
 */
final class ClickGuiPickerGridRenderer {
    private ClickGuiPickerGridRenderer() {}

    static void drawGrid(ClickGuiPickerState s, float mx, float my, SettingsGuiPalette p, Themes.Theme th) {
        List<PickerEntryData> entries = ClickGuiPickerLogic.visibleEntries(s);
        Set<String> selected = s.owner.getValueSet();
        int cols = ClickGuiPickerLogic.columns(s);
        // Hit boxes are rebuilt every frame, so only cards actually drawn this frame can be
        // clicked.
        s.cardHits.clear();
        // Queued icons are drawn later, outside the scissor pushed next, so the grid rectangle is
        // recorded separately for them to carry as their outer clip.
        ClickGuiRenderer.beginPickerIconScissor(s.gridX, s.gridY, s.gridW, s.gridH);
        boolean scissor = ScissorFunction.pushRaw(s.gridX, s.gridY, s.gridW, s.gridH);
        // Each card is 76 px square with a 10 px gap, so column c starts at gridX + 86c.
        float cell = 76f + 10f;
        // A 16 px item is drawn at 62/20 scale, giving an icon about 49.6 px wide.
        float iconScale = 62f / 20f;
        float iconSize = 16f * iconScale;
        TextRenderer inter = ClickGuiRenderer.getInterRegular();
        float labelSize = 11.8f;
        boolean anyHovered = false;

        for (int index = 0; index < entries.size(); index++) {
            // Entries fill rows left to right; with 4 columns, index 9 lands at column 1, row 2.
            int col = index % cols;
            int row = index / cols;
            float x = s.gridX + col * cell;
            // Adding smoothScroll moves cards up, so the value is zero or negative when scrolled
            // down; drawScrollbar negates it for the same reason.
            float y = s.gridY + row * cell + s.smoothScroll;
            // Cards wholly outside the grid, with 1 px slack, are skipped entirely: no drawing, no
            // hit box, no hover.
            if (y + 76f < s.gridY - 1f || y > s.gridY + s.gridH + 1f) continue;
            PickerEntryData entry = entries.get(index);
            boolean selectedEntry = selected.contains(entry.getId());
            boolean hovered = ClickGuiPickerState.inside(mx, my, x, y, 76f, 76f);
            if (hovered) {
                anyHovered = true;
                // The hover timer restarts only when a different card becomes hovered, so resting
                // on one card keeps its start time.
                if (!entry.getId().equals(s.hoveredCardId)) {
                    s.hoveredCardId = entry.getId();
                    s.hoveredCardStartMs = Util.getMillis();
                }
            }
            int topColor = SettingsGuiPalette.withAlpha(SettingsGuiPalette.mix(th.windowBg(), th.surface(), 0.42f), 205);
            int bottomColor = SettingsGuiPalette.withAlpha(SettingsGuiPalette.darken(SettingsGuiPalette.mix(th.windowHeader(), th.windowBg(), 0.55f), 0.26f), 205);
            if (selectedEntry) {
                // Selection tint is mixed in first and hover on top, so a hovered selected card
                // shows both.
                topColor = ClickGuiRenderer.mixColor(topColor, th.accentSoft(), 0.14f);
                bottomColor = ClickGuiRenderer.mixColor(bottomColor, th.accentSoft(), 0.26f);
            }
            if (hovered) {
                topColor = ClickGuiRenderer.mixColor(topColor, p.moduleCardTopStrong(), 0.4f);
                bottomColor = ClickGuiRenderer.mixColor(bottomColor, p.moduleCardBottomStrong(), 0.42f);
            }
            LayoutRender2D.roundedQuad(x, y, 76f, 76f, 8f, topColor, bottomColor, bottomColor, topColor);
            int strokeColor = selectedEntry ? th.accentSoft() : p.moduleDividerStart();
            float borderStroke = selectedEntry ? 1.6f : 0.9f;
            LayoutRender2D.roundedStroke(x, y, 76f, 76f, 8f, borderStroke, strokeColor);

            // The bottom 22 px of each card is the label area; the divider sits at its top, inset
            // 6 px on each side (76 - 12 = 64).
            float cardContentBottom = y + 76f;
            float labelAreaH = 22f;
            float labelTopY = cardContentBottom - labelAreaH;
            LayoutRender2D.rectQuad(x + 6f, labelTopY, 64f, 0.9f, p.moduleDividerStart(), p.moduleDividerEnd(), p.moduleDividerEnd(), p.moduleDividerStart());

            ItemStack stack = entry.stack();
            if (stack != null && !stack.isEmpty()) {
                // Centers the icon horizontally: (76 - 49.6) / 2 = 13.2 px from the card's left
                // edge.
                float iconX = x + (76f - iconSize) * 0.5f;
                float iconY = y + 8f;
                float iconClipX = x + 2f, iconClipY = y + 2f, iconClipW = 72f;
                // The icon's own clip stops 1.5 px above the divider. Math.max keeps the height at
                // least 1, so the queue still treats it as a clip.
                float iconClipH = Math.max(1f, labelTopY - iconClipY - 1.5f);
                ClickGuiRenderer.queuePickerIcon(stack, iconX, iconY, iconScale, iconClipX, iconClipY, iconClipW, iconClipH);
            } else {
                // Entries without a usable stack get a "?" centered in the icon area between y + 7
                // and 2 px above the divider.
                TextRenderer boldText = interBold(s);
                float questionSize = 26f;
                String question = "?";
                float questionWidth = ClickGuiRenderer.textWidth(boldText, question, questionSize);
                float qH = ClickGuiRenderer.textHeight(boldText, questionSize);
                float iconAreaTop = y + 7f;
                float iconAreaBot = labelTopY - 2f;
                ClickGuiRenderer.drawText(boldText, question,
                        x + (76f - questionWidth) * 0.5f,
                        iconAreaTop + (iconAreaBot - iconAreaTop - qH) * 0.5f,
                        questionSize,
                        selectedEntry ? SettingsGuiPalette.withAlpha(p.moduleTitleText(), 210) : SettingsGuiPalette.withAlpha(p.panelMuted(), 190),
                        false
                );
            }

            float labelTextY = labelTopY + 3f;
            int labelColor = selectedEntry ? p.moduleTitleText() : p.moduleDescriptionText();
            ClickGuiPickerFilterRenderer.drawCardLabel(s, inter, entry.label(), x, labelTextY, 64f, labelSize, labelColor, hovered);

            s.cardHits.add(new ClickGuiPickerState.CardHit(entry.getId(), x, y, 76f, 76f));
        }

        // Clearing the hover when no card is under the pointer means re-entering the same card
        // restarts its timer.
        if (!anyHovered) { s.hoveredCardId = null; s.hoveredCardStartMs = 0L; }
        // Pops only if the push succeeded, keeping the scissor stack balanced.
        if (scissor) ScissorFunction.pop();
        ClickGuiRenderer.endPickerIconScissor();

        // The message is drawn after the scissor is popped, so it is not clipped by the grid; its
        // text depends on showAll.
        if (entries.isEmpty()) {
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), s.showAll ? "No entries" : "Nothing selected", s.gridX + 8f, s.gridY + 8f, 14.4f, p.panelMuted(), false);
        }
    }

    static void drawScrollbar(ClickGuiPickerState s, float mx, float my, SettingsGuiPalette p) {
        // Hides the scrollbar and resets the flag when content fits within the grid, allowing half
        // a pixel of slack.
        if (!s.scrollbarVisible || s.contentHeight <= s.gridH + 0.5f) { s.scrollbarVisible = false; return; }
        float thinWidth = 4.5f;
        boolean scrollbarHover = ClickGuiPickerLogic.isScrollbarHovered(s, mx, my) || s.draggingScrollbar;
        if (scrollbarHover) SystemCursor.set(SystemCursor.CursorType.SCROLL);
        // The track widens from 4.5 to 6.4 px while hovered or dragged.
        float trackW = scrollbarHover ? 6.4f : thinWidth;
        float trackX = s.gridX + s.gridW - trackW - 2f;
        float trackY = s.gridY + 2f;
        float trackH = Math.max(24f, s.gridH - 4f);
        // Track and thumb geometry is stored on the state so other picker code can read it.
        s.sbTrackX = trackX;
        s.sbTrackY = trackY;
        s.sbTrackW = trackW;
        s.sbTrackH = trackH;
        LayoutRender2D.roundedQuad(trackX, trackY, trackW, trackH, 4f, p.moduleScrollTrackA(), p.moduleScrollTrackB(), p.moduleScrollTrackB(), p.moduleScrollTrackA());
        // The thumb is proportional to the visible fraction, with a 32 px minimum. For gridH 200,
        // content 400 and track 196, it is 98 px.
        float thumbH = Math.max(32f, trackH * (s.gridH / s.contentHeight));
        s.sbThumbH = thumbH;
        // For smoothScroll -100 with content 400 and grid 200, ratio is 0.5, so the thumb sits
        // (196 - 98) * 0.5 = 49 px below the track top.
        float ratio = s.contentHeight <= s.gridH ? 0f : -s.smoothScroll / (s.contentHeight - s.gridH);
        float thumbY = trackY + (trackH - thumbH) * ClickGuiPickerLogic.clamp(ratio, 0f, 1f);
        LayoutRender2D.roundedQuad(trackX, thumbY, trackW, thumbH, 4f, p.moduleScrollHandleA(), p.moduleScrollHandleB(), p.moduleScrollHandleB(), p.moduleScrollHandleA());
    }

    /**
     * Falls back to regular Inter when the family or bold face is missing, and caches the fallback
     * too, so the lookup runs once per state.
     */
    private static TextRenderer interBold(ClickGuiPickerState s) {
        if (s.interBold != null) return s.interBold;
        FontFamily family = Fonts.getFamily("Inter");
        if (family == null) { s.interBold = ClickGuiRenderer.getInterRegular(); return s.interBold; }
        FontFace face = family.get(FontInfo.Type.Bold);
        if (face == null) { s.interBold = ClickGuiRenderer.getInterRegular(); return s.interBold; }
        s.interBold = new CustomTextRenderer(face);
        return s.interBold;
    }
}
