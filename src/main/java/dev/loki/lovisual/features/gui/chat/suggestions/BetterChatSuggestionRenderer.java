/*
 * Draws the command suggestion panel above the chat input and publishes its geometry for input
 * handling. It reads the chat field of BetterChatRenderer.storedScreen and chooses a source by the
 * first non-blank character: '/' uses CommandSuggestorBridge, while '%' and '@' use
 * BetterChatSuggestionState.buildCustomSnapshot. The snapshot is rebuilt only when the input or
 * the suggestion window changed; then scroll start and selection are clamped and rows, an optional
 * usage hint and a scrollbar are drawn. Panel, row and track rectangles and counts go into
 * BetterChatRenderer statics that BetterChatSuggestionState's hit tests and scrolling read. Every
 * path past the null check clears storedScreen, so it must be stored again before each call.
 */
package dev.loki.lovisual.features.gui.chat.suggestions;

import dev.loki.lovisual.features.gui.chat.input.BetterChatEditBoxUtil;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatFontUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenAccessor;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.util.Mth;

public final class BetterChatSuggestionRenderer {
    private BetterChatSuggestionRenderer() {}

    public static void renderSuggestions() {
        // Cleared first so that any early return leaves the panel inactive and the hit tests in
        // BetterChatSuggestionState return false.
        BetterChatRenderer.suggestActive = false;
        BetterChatRenderer.suggestHasScrollbar = false;

        if (BetterChatRenderer.storedScreen == null) return;

        EditBox field = ((ChatScreenAccessor) BetterChatRenderer.storedScreen).getChatField();
        String text = field != null ? field.getValue() : null;
        // Resetting tracking here sets lastSuggestInput back to "" and the cursor to -1, so the
        // next non-empty input counts as changed and a fresh snapshot is built.
        if (field == null || text == null || text.isEmpty()) {
            BetterChatRenderer.storedScreen = null;
            BetterChatSuggestionState.resetSuggestionTracking();
            return;
        }

        int cursor = field.getCursorPosition();
        int selStart = BetterChatEditBoxUtil.selectionStart(field, cursor);
        int selEnd = BetterChatEditBoxUtil.selectionEnd(field, cursor);

        char prefix = BetterChatSuggestionState.commandPrefix(text);
        if (prefix == '\0') {
            BetterChatRenderer.storedScreen = null;
            BetterChatSuggestionState.resetSuggestionTracking();
            return;
        }

        // Called every frame, whatever else happens, because it also records the current text,
        // cursor and selection for the next comparison.
        boolean inputChanged = BetterChatSuggestionState.refreshSuggestionsIfNeeded(text, cursor, selStart, selEnd);
        boolean windowChanged = false;
        if (prefix == '/') {
            // Compares object identity: a different suggestion window object from the bridge than
            // last time forces a rebuild even when the text is unchanged.
            windowChanged = CommandSuggestorBridge.peekWindow(BetterChatRenderer.storedScreen) != CommandSuggestorBridge.lastWindow();
        }

        // lastSnapshot is null after resetSuggestionTracking, which forces a build on the first
        // frame after a reset.
        if (inputChanged || windowChanged || BetterChatRenderer.lastSnapshot == null) {
            if (prefix == '%' || prefix == '@') {
                BetterChatRenderer.lastSnapshot = BetterChatSuggestionState.buildCustomSnapshot(text, cursor);
            } else {
                BetterChatRenderer.lastSnapshot = CommandSuggestorBridge.snapshot(BetterChatRenderer.storedScreen);
            }
        }

        CommandSuggestorBridge.SuggestionSnapshot snap = BetterChatRenderer.lastSnapshot;
        if (snap == null) {
            BetterChatRenderer.storedScreen = null;
            BetterChatSuggestionState.resetSuggestionTracking();
            return;
        }

        if (prefix == '%' || prefix == '@') {
            // Custom prefixes have no suggestion window, so applySuggestionWindowState below
            // returns without doing anything.
            BetterChatRenderer.suggestWindow = null;
        }

        // A new hash means new content, and the user's scroll and selection are then replaced by
        // the snapshot's. An unchanged hash keeps whatever scrolling or clicking set.
        int hash = snap.texts().hashCode() ^ snap.selection() ^ snap.startIndex();
        boolean snapshotChanged = hash != BetterChatRenderer.lastSuggestionHash;
        if (snapshotChanged) {
            BetterChatRenderer.lastSuggestionHash = hash;
        }

        BetterChatRenderer.suggestEntries = snap.suggestions();
        int total = snap.texts().size();

        final int maxVisible = 5;
        // Example: total 12 with startIndex 3 gives 5 visible rows and 7 scrollable. Total 2 gives
        // 2 rows. There is at least one row while there are entries, even when startIndex is past
        // the end; a usage hint alone has none.
        int visible = total == 0 ? 0 : Math.min(maxVisible, Math.max(1, total - snap.startIndex()));
        // Example: 12 entries with 5 visible leave 7 start positions beyond 0, so the scroll start
        // ranges over 0 to 7.
        int scrollable = Math.max(0, total - visible);

        if (snapshotChanged) {
            BetterChatRenderer.suggestCurrentStart = Mth.clamp(snap.startIndex(), 0, scrollable);
            BetterChatRenderer.suggestCurrentSelection = Mth.clamp(snap.selection(), 0, Math.max(0, total - 1));
        }
        // -1 is the value resetSuggestionTracking leaves, meaning no position yet, so the
        // snapshot's own start is taken. Otherwise the kept value is clamped in case the list
        // shrank.
        if (BetterChatRenderer.suggestCurrentStart < 0) {
            BetterChatRenderer.suggestCurrentStart = Mth.clamp(snap.startIndex(), 0, scrollable);
        } else {
            BetterChatRenderer.suggestCurrentStart = Mth.clamp(BetterChatRenderer.suggestCurrentStart, 0, scrollable);
        }
        if (BetterChatRenderer.suggestCurrentSelection < 0) {
            BetterChatRenderer.suggestCurrentSelection = Mth.clamp(snap.selection(), 0, Math.max(0, total - 1));
        } else {
            BetterChatRenderer.suggestCurrentSelection = Mth.clamp(BetterChatRenderer.suggestCurrentSelection, 0, Math.max(0, total - 1));
        }

        // Writes the drawn start and selection back into the suggestion window so that its
        // keyboard handling works from the same rows.
        BetterChatSuggestionState.applySuggestionWindowState(BetterChatRenderer.suggestCurrentStart, BetterChatRenderer.suggestCurrentSelection);

        // Example: a UI font size of 12 gives baseFont 11.4 and rows 17.4 high. Any size under
        // about 10.53 is floored to 10.
        float baseFont = Math.max(10f, BetterChatRenderer.lastFontSizeForUi * 0.95f);
        float itemH = baseFont + 6f;

        ScreenRect rect = computeBox(snap, baseFont, visible, itemH);
        float boxX  = rect.x;
        float boxW  = rect.w;
        float boxH  = rect.h;
        float boxY  = rect.y;
        // && binds tighter than ||, so the panel is dropped when the box is too small or when
        // there are neither rows nor a hint.
        if (boxW <= 2f || boxH <= 2f || snap.texts().isEmpty() && snap.hint() == null) {
            BetterChatRenderer.storedScreen = null;
            return;
        }

        boolean hasScrollbar = total > visible;
        float trackW = hasScrollbar ? 4.8f : 0f;
        float scrollbarReserve = hasScrollbar ? 13f : 0f;
        float textW = contentWidth(snap, visible, baseFont);
        // The panel may be wider than computeBox's box: it grows to fit the widest text plus 18 of
        // padding and 13 more when a scrollbar sits on the right.
        float panelW = Math.max(boxW, textW + 18f + scrollbarReserve);

        BetterChatDrawUtil.drawGlassPill(boxX, boxY, panelW, boxH, 7f, 0.82f, true);

        float trackX = boxX + panelW - trackW - 5f;
        float trackY = boxY + 3.5f;
        float hintH = snap.hint() != null ? itemH : 0f;
        // boxH is visible rows plus hint plus 6, so the track spans just the rows: 5 rows of 17.4
        // give 86.
        float trackH = boxH - 7f - hintH;
        float thumbH = hasScrollbar ? Math.max(12f, trackH * ((float) visible / (float) total)) : 0f;
        // Example: track 86, 5 of 12 visible gives a thumb of 86 × 5 / 12 ≈ 35.8 (never under 12).
        // A start of 7 out of 7 puts it at the full 50.2 travel. Both values are only used when
        // hasScrollbar holds.
        float thumbY = hasScrollbar ? (trackY + (trackH - thumbH) * ((float) BetterChatRenderer.suggestCurrentStart / (float) Math.max(1, total - visible))) : trackY;

        float rowX = boxX + 3f;
        float rowY = boxY + 3f;
        // With a scrollbar, rows end 3 before the track, so hovering and clicking rows never
        // overlap it.
        float rowW = Math.max(0f, (hasScrollbar ? (trackX - 3f) : (boxX + panelW - 3f)) - rowX);
        float rowH = visible * itemH;

        for (int i = 0; i < visible; i++) {
            int idx = BetterChatRenderer.suggestCurrentStart + i;
            // Stops early if the clamped start plus the row index runs past the texts, for example
            // when the list shrank this frame.
            if (idx < 0 || idx >= snap.texts().size()) break;
            float top = rowY + i * itemH;
            boolean hoverRow = BetterChatRenderer.lastMouseValid
                    && BetterChatRenderer.lastMouseFx >= rowX && BetterChatRenderer.lastMouseFx <= rowX + rowW
                    && BetterChatRenderer.lastMouseFy >= top && BetterChatRenderer.lastMouseFy <= top + itemH;
            if (hoverRow) {
                BetterChatDrawUtil.drawLiquidHoverPill(rowX, top + 0.6f, rowW, itemH - 1.2f, 4.5f, 0.46f);
            }
            float textHh = BetterChatFontUtil.textHeight(BetterChatFontUtil.getIosevkaRegular(), baseFont);
            float textY = top + (itemH - textHh) * 0.5f;
            BetterChatFontUtil.drawText(BetterChatFontUtil.getIosevkaRegular(), snap.texts().get(idx), rowX + 4f, textY, baseFont, Theme.theme().textPrimary(), true);
        }

        // The usage hint, under the rows: text only, which no click or Tab applies.
        if (snap.hint() != null) {
            float textHh = BetterChatFontUtil.textHeight(BetterChatFontUtil.getIosevkaRegular(), baseFont);
            BetterChatFontUtil.drawText(BetterChatFontUtil.getIosevkaRegular(), snap.hint(), rowX + 4f,
                    rowY + rowH + (itemH - textHh) * 0.5f, baseFont, Theme.theme().textMuted(), true);
        }

        if (hasScrollbar) {
            // Counts as hot while dragging or while the mouse is within 4 of the track. This is
            // the same padding isInsideSuggestScrollbar uses, so the cursor change matches the
            // click area.
            boolean hotScroll = BetterChatRenderer.suggestDraggingScrollbar
                    || (BetterChatRenderer.lastMouseValid
                    && BetterChatRenderer.lastMouseFx >= trackX - 4f && BetterChatRenderer.lastMouseFx <= trackX + trackW + 4f
                    && BetterChatRenderer.lastMouseFy >= trackY - 4f && BetterChatRenderer.lastMouseFy <= trackY + trackH + 4f);
            if (hotScroll) SystemCursor.set(SystemCursor.CursorType.SCROLL);
            BetterChatDrawUtil.drawScrollbarGlass(trackX, trackY, trackW, trackH, thumbY, thumbH, hotScroll, hotScroll ? 176 : 136, hotScroll ? 255 : 216);
        }

        // Geometry is published only after a successful draw; the early returns above leave
        // suggestActive false from the top of the method.
        BetterChatRenderer.suggestActive = true;
        BetterChatRenderer.suggestX = boxX;
        BetterChatRenderer.suggestY = boxY;
        BetterChatRenderer.suggestW = panelW;
        BetterChatRenderer.suggestH = boxH;
        BetterChatRenderer.suggestItemH = itemH;
        BetterChatRenderer.suggestRowsX = rowX;
        BetterChatRenderer.suggestRowsY = rowY;
        BetterChatRenderer.suggestRowsW = rowW;
        BetterChatRenderer.suggestRowsH = rowH;
        BetterChatRenderer.suggestStart = BetterChatRenderer.suggestCurrentStart;
        BetterChatRenderer.suggestVisible = visible;
        BetterChatRenderer.suggestTotal = total;
        BetterChatRenderer.suggestWindow = CommandSuggestorBridge.lastWindow();
        BetterChatRenderer.suggestHasScrollbar = hasScrollbar;
        BetterChatRenderer.suggestTrackX = trackX;
        BetterChatRenderer.suggestTrackY = trackY;
        BetterChatRenderer.suggestTrackW = trackW;
        BetterChatRenderer.suggestTrackH = trackH;
        BetterChatRenderer.suggestThumbH = thumbH;

        if (!hasScrollbar) {
            // Ends any drag when the list no longer needs a scrollbar, so a drag cannot continue
            // on a track that is gone.
            BetterChatRenderer.suggestDraggingScrollbar = false;
        }

        BetterChatRenderer.storedScreen = null;
    }

    /**
     * Places the panel directly above the input box when its bounds are known, or else above the
     * snapshot's position scaled by the GUI scale. The width is at least 140. Next to the input
     * box it is capped at that box's width: with inputBoxW 300, a need of 120 gives 140 and a need
     * of 400 gives 300. Finally the box is pushed down to y 4 and left so its right edge stays 4
     * inside the window.
     */
    private static ScreenRect computeBox(CommandSuggestorBridge.SuggestionSnapshot snap, float baseFont, int visible, float itemH) {
        // The snapshot coordinates are multiplied by the GUI scale below, so this box is laid out
        // in window pixels rather than GUI units.
        float screenW = Minecraft.getInstance().getWindow().getWidth();

        float h = (itemH * visible) + (snap.hint() != null ? itemH : 0f) + 6f;
        float x;
        float w;
        float y;

        if (BetterChatRenderer.hasInputBox && BetterChatRenderer.inputBoxW > 0f) {
            x = BetterChatRenderer.inputBoxX;
            float needed = contentWidth(snap, visible, baseFont) + 18f;
            w = Math.max(140f, Math.min(BetterChatRenderer.inputBoxW, Math.max(needed, 0f)));
            y = BetterChatRenderer.inputBoxY - h - 4f;
        } else {
            double scale = Minecraft.getInstance().getWindow().getGuiScale();
            x = Math.max(4f, (float) (snap.x() * scale));
            // Custom snapshots carry width 0, which falls back to 200 here.
            float snapW = snap.w() > 0 ? (float) (snap.w() * scale) : 200f;
            float needed = contentWidth(snap, visible, baseFont) + 18f;
            w = Math.max(140f, Math.max(needed, snapW));
            y = (float) (snap.y() * scale) - h - 2f;
        }

        if (y < 4f) y = 4f;
        if (x + w > screenW - 4f) x = screenW - w - 4f;

        return new ScreenRect(x, y, w, h);
    }

    /**
     * Returns the widest of up to count strings from start on, stopping at the end of the list. It
     * returns 0 when the range is empty or starts past the end.
     */
    private static float textWidthRange(List<String> list, int start, int count, float fontSize) {
        float max = 0f;
        for (int i = 0; i < count; i++) {
            int idx = start + i;
            if (idx < 0 || idx >= list.size()) break;
            max = Math.max(max, BetterChatFontUtil.textWidth(BetterChatFontUtil.getIosevkaRegular(), list.get(idx), fontSize));
        }
        return max;
    }

    /** The widest of the visible rows and the usage hint. */
    private static float contentWidth(CommandSuggestorBridge.SuggestionSnapshot snap, int visible, float fontSize) {
        float rows = textWidthRange(snap.texts(), snap.startIndex(), visible, fontSize);
        return snap.hint() == null ? rows
                : Math.max(rows, BetterChatFontUtil.textWidth(BetterChatFontUtil.getIosevkaRegular(), snap.hint(), fontSize));
    }

    private record ScreenRect(float x, float y, float w, float h) {}
}
