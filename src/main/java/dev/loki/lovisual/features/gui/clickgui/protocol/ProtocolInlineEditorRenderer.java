/*
 * Static helpers that draw an inline pattern editor and edit it by working directly on its buffer,
 * caret, selection, remembered column, scroll and animation fields. render stores the editor's
 * bounds and text area each frame, eases its focus, hover and scroll values, clamps the scroll
 * targets and then draws. The scroll and visibility math reads that stored text area, so it uses
 * the size from the last frame. Every caret move goes through moveTo, which updates or drops the
 * selection, restarts the blink and calls ensureVisible, which in turn clamps. Buffer indices map
 * to lines of e.lines() with one character counted for each '\n' between lines.
 */
package dev.loki.lovisual.features.gui.clickgui.protocol;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicsConfig;
import dev.loki.lovisual.util.text.edit.ClipboardUtil;

/**
 * Draws one pattern editor (a titled box with a line-number gutter, selection, blinking caret and
 * smooth scroll) and carries out its edits. Lines start at textArea.y + 6 and text at
 * textArea.x + GUTTER_W + TEXT_PAD, both shifted by the scroll.
 */
final class ProtocolInlineEditorRenderer {
    /**
     * Height of the strip above the text area that holds the family title and pattern count.
     */
    private static final float TITLE_H = 22.0f;

    private ProtocolInlineEditorRenderer() {
    }

    static void render(ProtocolInlineEditor e, float x, float y, float w, float h, TextRenderer regular, TextRenderer medium,
                       float mx, float my, SettingsGuiPalette palette, Themes.Theme theme) {
        float dt = AnimationUtility.deltaTime();
        // These rects are rebuilt every frame. ensureVisible and clamp read textArea, so before
        // the first render they work with whatever textArea held before.
        e.bounds = new CombatProtocolHeuristicsEditorState.Rect(x, y, w, h);
        e.textArea = new CombatProtocolHeuristicsEditorState.Rect(x, y + TITLE_H, w, h - TITLE_H);
        e.focusAnim = AnimationUtility.approach(e.focusAnim, e.focused ? 1f : 0f, dt, 12f);
        e.hoverAnim = AnimationUtility.approach(e.hoverAnim, e.textArea.contains(mx, my) ? 1f : 0f, dt, 12f);
        // The caret shows while the fractional part of blink is below 0.5, which gives half a
        // second on and half off. Edits and moves reset blink to 0 so the caret reappears at once.
        e.blink += dt;
        // Clamping before easing means a smaller text area or shorter content pulls the target
        // back first, and the eased scroll then follows it.
        clamp(e);
        e.scrollY = AnimationUtility.approach(e.scrollY, e.targetScrollY, dt, 18f);
        e.scrollX = AnimationUtility.approach(e.scrollX, e.targetScrollX, dt, 18f);

        // Any family other than LEGACY gets the modern title.
        String title = e.family == CombatProtocolHeuristicsConfig.ProtocolFamily.LEGACY ? "Legacy (1.8)" : "Modern (1.9+)";
        ClickGuiRenderer.drawText(medium, title, x + 2f, y + 4f, 12f, palette.panelText(), false);
        String count = e.patternCount() + " patterns";
        // Right-aligned: the count ends 2 units inside the right edge.
        ClickGuiRenderer.drawText(regular, count, x + w - 2f - ClickGuiRenderer.textWidth(regular, count, 10.6f), y + 5f, 10.6f,
                palette.panelMuted(), false);

        CombatProtocolHeuristicsEditorState.Rect area = e.textArea;
        // Hover tints the fill up to 40% toward the active pill colour.
        int fill = SettingsGuiPalette.mix(palette.panelPillBase(), palette.panelPillActive(), e.hoverAnim * 0.4f);
        ClickGuiRenderer.drawRoundedRect(area.x(), area.y(), area.w(), area.h(), 8f, fill);
        ClickGuiRenderer.drawRoundedRectStroke(area.x(), area.y(), area.w(), area.h(), 8f, 1f,
                ClickGuiRenderer.mixColor(palette.panelStroke(), theme.accent(), e.focusAnim));
        // A 1-unit divider at the gutter's right edge, inset 4 units at top and bottom.
        ClickGuiRenderer.drawRoundedRect(area.x() + ProtocolInlineEditor.GUTTER_W, area.y() + 4f, 1f, area.h() - 8f, 0.5f, palette.panelDivider());

        String[] lines = e.lines();
        // Line i's top is this value plus i * LINE_H.
        float lineTop0 = area.y() + 6f - e.scrollY;
        float textX = area.x() + ProtocolInlineEditor.GUTTER_W + ProtocolInlineEditor.TEXT_PAD - e.scrollX;
        // pushRaw reports whether a scissor was pushed, and pop is called only in that case.
        boolean clipped = ScissorFunction.pushRaw(area.x(), area.y() + 2f, area.w(), area.h() - 4f);
        int selStart = Math.min(e.selection.anchor(), e.selection.caret());
        int selEnd = Math.max(e.selection.anchor(), e.selection.caret());
        // Buffer index at which line i starts. It is advanced for every line, including lines
        // skipped as off-screen, so selection math stays correct.
        int offset = 0;
        for (int i = 0; i < lines.length; i++) {
            float top = lineTop0 + i * ProtocolInlineEditor.LINE_H;
            // Only lines that overlap the text area vertically are drawn.
            if (top + ProtocolInlineEditor.LINE_H >= area.y() && top <= area.y() + area.h()) {
                String number = String.valueOf(i + 1);
                ClickGuiRenderer.drawText(regular, number,
                        area.x() + ProtocolInlineEditor.GUTTER_W - 6f - ClickGuiRenderer.textWidth(regular, number, 10.4f),
                        top + 2f, 10.4f, palette.panelMuted(), false);
                if (e.selection.hasRange()) {
                    // This intersects the selection with the line's own characters, without the
                    // newline. For a line at offset 10 with length 5 and a selection of 12..20, a
                    // = 12 and b = 15, so columns 2 to 5 are highlighted.
                    int a = Math.max(selStart, offset), b = Math.min(selEnd, offset + lines[i].length());
                    // An empty intersection draws nothing, for example when a selection ends right
                    // at this line's start.
                    if (b > a) {
                        float x0 = textX + width(lines[i].substring(0, a - offset));
                        float x1 = textX + width(lines[i].substring(0, b - offset));
                        ClickGuiRenderer.drawRoundedRect(x0, top, x1 - x0, ProtocolInlineEditor.LINE_H, 2f, theme.accentSoft());
                    }
                }
                ClickGuiRenderer.drawText(regular, lines[i], textX, top + 2f, ProtocolInlineEditor.FONT_SIZE, palette.panelText(), false);
            }
            offset += lines[i].length() + 1;
        }
        // The caret is not tested against the visible range. The scissor cuts it off when it lies
        // outside.
        if (e.focused && (e.blink % 1f) < 0.5f) {
            int[] pos = lineColumn(lines, e.caret);
            float cx = textX + width(lines[pos[0]].substring(0, pos[1]));
            float cy = lineTop0 + pos[0] * ProtocolInlineEditor.LINE_H;
            ClickGuiRenderer.drawLine(cx, cy + 2f, cx, cy + ProtocolInlineEditor.LINE_H - 2f, palette.panelText());
        }
        // Flushed while the scissor is still active so the queued text is clipped too. After the
        // pop it would draw unclipped.
        ClickGuiRenderer.flushRenderer();
        if (clipped) ScissorFunction.pop();
    }

    static void insertText(ProtocolInlineEditor e, String text) {
        if (text == null || text.isEmpty()) return;
        // Normalises line endings: "\r\n" becomes "\n" first, then any lone '\r' does. So
        // "a\r\nb\rc" becomes "a\nb\nc", matching the '\n' line split.
        String clean = text.replace("\r\n", "\n").replace('\r', '\n');
        // Typed or pasted text replaces any selected range.
        e.deleteSelection();
        e.buffer.insert(e.caret, clean);
        e.caret += clean.length();
        // -1 means no remembered column, so the next vertical move takes the caret's current
        // column.
        e.preferredColumn = -1;
        e.blink = 0f;
        e.changed();
    }

    static void selectAll(ProtocolInlineEditor e) {
        // Selects the whole buffer: anchor at 0, caret at the end.
        e.selection.begin(0, 0);
        e.selection.updateCaret(0, e.buffer.length());
        e.caret = e.buffer.length();
    }

    static void copy(ProtocolInlineEditor e) {
        // With no range selected, the clipboard is left unchanged.
        if (!e.selection.hasRange()) return;
        ClipboardUtil.copy(selected(e));
    }

    static void cut(ProtocolInlineEditor e) {
        if (!e.selection.hasRange()) return;
        ClipboardUtil.copy(selected(e));
        e.deleteSelection();
        e.changed();
    }

    static void backspace(ProtocolInlineEditor e) {
        // deleteSelection returning true means a range was removed, and no further character is
        // deleted.
        if (!e.deleteSelection()) {
            // At the buffer start nothing changes and changed() is not called.
            if (e.caret <= 0) return;
            // Pre-decrement moves the caret back, then removes the character at the new index. For
            // "abcd" with caret 3, 'c' is removed and the caret is left at 2.
            e.buffer.deleteCharAt(--e.caret);
        }
        e.preferredColumn = -1;
        e.changed();
    }

    static void deleteForward(ProtocolInlineEditor e) {
        if (!e.deleteSelection()) {
            // At the buffer end nothing changes and changed() is not called.
            if (e.caret >= e.buffer.length()) return;
            e.buffer.deleteCharAt(e.caret);
        }
        e.preferredColumn = -1;
        e.changed();
    }

    static void moveHorizontal(ProtocolInlineEditor e, int dir, boolean shift) {
        // Only the sign of dir matters. Because the '\n' counts as one index, moving right from a
        // line's end lands at the next line's start.
        moveTo(e, CombatProtocolHeuristicsEditorState.clamp(e.caret + (dir < 0 ? -1 : 1), 0, e.buffer.length()), shift);
        e.preferredColumn = -1;
    }

    /** Keeps the column of the first vertical move while moving through shorter lines. */
    static void moveVertical(ProtocolInlineEditor e, int dir, boolean shift) {
        String[] lines = e.lines();
        int[] pos = lineColumn(lines, e.caret);
        // The column is remembered on the first vertical move only.
        if (e.preferredColumn < 0) e.preferredColumn = pos[1];
        int line = pos[0] + (dir < 0 ? -1 : 1);
        int target = line < 0 ? 0 : line >= lines.length ? e.buffer.length()
                : CombatProtocolHeuristicsEditorState.indexForLineColumn(lines, line, e.preferredColumn);
        // The remembered column is put back after moveTo so later vertical moves keep using it.
        int keep = e.preferredColumn;
        moveTo(e, target, shift);
        e.preferredColumn = keep;
    }

    static void moveLineBoundary(ProtocolInlineEditor e, boolean end, boolean shift) {
        String[] lines = e.lines();
        int line = lineColumn(lines, e.caret)[0];
        // End uses the line's length as the column and Home uses 0, both on the caret's current
        // line.
        moveTo(e, CombatProtocolHeuristicsEditorState.indexForLineColumn(lines, line, end ? lines[line].length() : 0), shift);
        e.preferredColumn = -1;
    }

    /** Scrolls the targets so the caret stays inside the text area. */
    static void ensureVisible(ProtocolInlineEditor e) {
        String[] lines = e.lines();
        int[] pos = lineColumn(lines, e.caret);
        // Visible text height: the text area minus 12 units of padding.
        float viewH = e.textArea.h() - 12f;
        float top = pos[0] * ProtocolInlineEditor.LINE_H;
        // This scrolls only as far as needed: up until the caret line's top is at the view top, or
        // down until its bottom is at the view bottom.
        if (top < e.targetScrollY) e.targetScrollY = top;
        if (top + ProtocolInlineEditor.LINE_H > e.targetScrollY + viewH) e.targetScrollY = top + ProtocolInlineEditor.LINE_H - viewH;
        // Visible text width, excluding the gutter and TEXT_PAD on both sides.
        float viewW = e.textArea.w() - ProtocolInlineEditor.GUTTER_W - ProtocolInlineEditor.TEXT_PAD * 2f;
        float cx = width(lines[pos[0]].substring(0, pos[1]));
        if (cx < e.targetScrollX) e.targetScrollX = cx;
        // If the caret's x is past the right edge, the view scrolls so the caret sits exactly at
        // that edge.
        if (cx > e.targetScrollX + viewW) e.targetScrollX = cx - viewW;
        clamp(e);
    }

    /** Keeps both scroll targets between 0 and the overflow of the content. */
    static void clamp(ProtocolInlineEditor e) {
        String[] lines = e.lines();
        float maxY = Math.max(0f, lines.length * ProtocolInlineEditor.LINE_H - (e.textArea.h() - 12f));
        float widest = 0f;
        // Every line is measured on each call, and render calls this every frame. Repeat
        // measurements come from ClickGuiRenderer's width cache.
        for (String line : lines) widest = Math.max(widest, width(line));
        float maxX = Math.max(0f, widest - (e.textArea.w() - ProtocolInlineEditor.GUTTER_W - ProtocolInlineEditor.TEXT_PAD * 2f));
        e.targetScrollY = CombatProtocolHeuristicsEditorState.clamp(e.targetScrollY, 0f, maxY);
        e.targetScrollX = CombatProtocolHeuristicsEditorState.clamp(e.targetScrollX, 0f, maxX);
    }

    private static void moveTo(ProtocolInlineEditor e, int target, boolean shift) {
        if (shift) {
            // An anchor is set at the old caret only when no selection exists yet, so repeated
            // shift moves keep the original anchor.
            if (!e.selection.hasCaret()) e.selection.begin(0, e.caret);
            e.selection.updateCaret(0, target);
        } else {
            // A move without shift drops the selection.
            e.selection.clear();
        }
        e.caret = target;
        e.blink = 0f;
        ensureVisible(e);
    }

    private static String selected(ProtocolInlineEditor e) {
        // Both ends are clamped into the buffer and ordered, so a backward selection (caret before
        // anchor) yields the same text as a forward one.
        int s = CombatProtocolHeuristicsEditorState.clamp(Math.min(e.selection.anchor(), e.selection.caret()), 0, e.buffer.length());
        int t = CombatProtocolHeuristicsEditorState.clamp(Math.max(e.selection.anchor(), e.selection.caret()), 0, e.buffer.length());
        return e.buffer.substring(s, t);
    }

    private static int[] lineColumn(String[] lines, int caret) {
        int remaining = caret;
        for (int i = 0; i < lines.length; i++) {
            // The end position of a line belongs to that line. With {"ab", "cde"}, caret 2 maps to
            // (0, 2) and caret 3 maps to (1, 0).
            if (remaining <= lines[i].length()) return new int[]{i, Math.max(0, remaining)};
            remaining -= lines[i].length() + 1;
        }
        // A caret past the end maps to the end of the last line. This needs lines to hold at least
        // one element.
        return new int[]{lines.length - 1, lines[lines.length - 1].length()};
    }

    private static float width(String s) {
        // Widths always use Inter Regular at FONT_SIZE, so caret and selection positions line up
        // only when the text is drawn in that font and size.
        return ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterRegular(), s, ProtocolInlineEditor.FONT_SIZE);
    }
}
