/*
 * Keeps a picker window's entry lists, geometry and scroll position consistent, all held in a
 * shared state object passed to each helper. Entries are reloaded from the catalogue, then
 * filtered by the search text into an all-entries list and a selected-entries list, both sorted by
 * label then id; the showAll flag picks which list is shown. Toggling a selection writes the
 * owner's value set back and re-filters, which then re-clamps scrolling. Layout must run before
 * columns, content height or clamping, because they read the grid size it sets.
 */
package dev.loki.lovisual.features.gui.clickgui.picker;

import dev.loki.lovisual.features.gui.clickgui.picker.catalog.PickerEntryData;
import dev.loki.lovisual.features.gui.clickgui.settings.owner.PickerDetailOwner;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

/**
 * Stateless helpers for the picker window: list filtering and
 * sorting, layout computation, scrollbar geometry and hit tests,
 * selection mutation. Operates on a {@link ClickGuiPickerState}.
 */
final class ClickGuiPickerLogic {
    private ClickGuiPickerLogic() {}

    /** Sort applied to both the full and the selected visible entry lists. */
    static final Comparator<PickerEntryData> ENTRY_ORDER =
            Comparator.comparing(PickerEntryData::label, String.CASE_INSENSITIVE_ORDER)
                    .thenComparing(PickerEntryData::id, String.CASE_INSENSITIVE_ORDER);

    /** Rebuilds the underlying entries from the catalogue. */
    static void reloadEntries(ClickGuiPickerState s) {
        s.allEntries.clear();
        s.allEntries.addAll(s.catalog.entries(s.owner));
    }

    /** Re-applies the current search, owner value set, and sort order. */
    static void refreshFiltered(ClickGuiPickerState s, boolean resetScroll) {
        final String needle = s.search.toString().trim().toLowerCase(Locale.ROOT);
        s.byId.clear();
        // The id map is built first so selected ids can be resolved below; if two entries share an
        // id, the later one wins.
        for (PickerEntryData e : s.allEntries) s.byId.put(e.getId(), e);

        s.visibleAll.clear();
        for (PickerEntryData e : s.allEntries) if (matches(e, needle)) s.visibleAll.add(e);
        s.visibleAll.sort(ENTRY_ORDER);

        s.visibleSelected.clear();
        for (String id : s.owner.getValueSet()) {
            PickerEntryData e = s.byId.get(id);
            // A selected id that is not in the catalogue is still listed, with the id as its label
            // and an empty stack, so it stays visible and can be unselected.
            if (e == null) e = new PickerEntryData(id, id, ItemStack.EMPTY);
            if (!matches(e, needle)) continue;
            s.visibleSelected.add(e);
        }
        s.visibleSelected.sort(ENTRY_ORDER);

        if (resetScroll) {
            s.scroll = 0.0f;
            s.smoothScroll = 0.0f;
            s.draggingScrollbar = false;
        } else {
            // The scroll is kept but clamped, because the list may have shrunk, for example after
            // the search narrows.
            clampScroll(s);
        }
    }

    static List<PickerEntryData> visibleEntries(ClickGuiPickerState s) {
        return s.showAll ? s.visibleAll : s.visibleSelected;
    }

    /** Adds/removes {@code id} from the selection and refreshes the filtered lists. */
    static void toggleSelection(ClickGuiPickerState s, String id) {
        Set<String> next = s.owner.getValueSet();
        // An added id goes through the owner's normalization, but removal matches the id exactly
        // as given.
        if (next.contains(id)) next.remove(id);
        else                   next.add(s.owner.normalizeEntry(id));
        s.owner.setValueSet(next);
        // If the focused entry is no longer selected, focus moves to the first id in the set's
        // iteration order, or to null when the set is empty. The detail owner is told only about a
        // non-null focus.
        if (!next.contains(s.focusedId)) {
            s.focusedId = next.isEmpty() ? null : next.iterator().next();
            PickerDetailOwner d = s.detailOwner();
            if (d != null && s.focusedId != null) d.onPickerFocusChanged(s.focusedId);
        }
        refreshFiltered(s, false);
    }

    static boolean matches(PickerEntryData e, String needle) {
        // A blank needle matches everything. Otherwise the match is a substring test on the
        // lowercased id or label, and refreshFiltered has already lowercased the needle.
        if (needle == null || needle.isBlank()) return true;
        String id = e.getId() == null ? "" : e.getId().toLowerCase(Locale.ROOT);
        String label = e.label() == null ? "" : e.label().toLowerCase(Locale.ROOT);
        return id.contains(needle) || label.contains(needle);
    }

    /** Recomputes panel geometry based on framebuffer size and detail-panel presence. */
    static void layout(ClickGuiPickerState s, int fbw, int fbh) {
        s.windowX = (fbw - s.windowW()) * 0.5f;
        // The window is a fixed 520 high and centred. The header is placed from right to left: the
        // close button is 24 wide with a 16 margin, then search is 196 wide and filter is 160,
        // with a 6 gap between each.
        s.windowY = (fbh - 520.0f) * 0.5f;

        s.closeX = s.windowX + s.windowW() - 16.0f - 24.0f;
        s.closeY = s.windowY + 14.0f;
        s.searchX = s.closeX - 6.0f - 196.0f;
        s.searchY = s.windowY + 12.0f;
        s.filterX = s.searchX - 6.0f - 160.0f;
        s.filterY = s.searchY;

        s.gridX = s.windowX + 16.0f;
        s.gridY = s.windowY + 56.0f + 12.0f;

        PickerDetailOwner d = s.detailOwner();
        s.detailW = d != null ? d.pickerDetailWidth() : 0.0f;
        s.detailY = s.gridY;
        // The grid and detail panel share one height: 520 minus the 68 top offset minus a 16
        // bottom margin gives 436.
        s.detailH = 520.0f - (s.gridY - s.windowY) - 16.0f;
        s.detailX = s.windowX + s.windowW() - 16.0f - s.detailW;

        // 32 is the two side margins; a detail panel also takes its width plus a 10 gap.
        s.gridW = s.windowW() - 32.0f - (d != null ? s.detailW + 10.0f : 0.0f);
        s.gridH = s.detailH;
    }

    static int columns(ClickGuiPickerState s) {
        // Each cell is 86, which is 76 plus a 10 gap, and one gap is added because the last column
        // has none. For example, a gridW of 420 gives 430 / 86 = 5 columns.
        return Math.max(1, (int) Math.floor((s.gridW + 10.0f) / 86.0f));
    }

    static float computeContentHeight(ClickGuiPickerState s, int count) {
        if (count <= 0) return 0.0f;
        int cols = columns(s);
        int rows = (count + cols - 1) / cols;
        // For example, 12 entries in 5 columns make 3 rows: 3 × 76 + 2 × 10 = 248.
        return rows * 76.0f + Math.max(0, rows - 1) * 10.0f;
    }

    static void clampScroll(ClickGuiPickerState s) {
        s.contentHeight = computeContentHeight(s, visibleEntries(s).size());
        // Scroll runs from 0 down to a negative limit. When the content fits, the limit is 0, so
        // scroll is pinned there.
        float min = Math.min(0.0f, s.gridH - s.contentHeight);
        s.scroll = clamp(s.scroll, min, 0.0f);
        s.smoothScroll = clamp(s.smoothScroll, min, 0.0f);
        s.scrollbarVisible = s.contentHeight > s.gridH + 0.5f;
    }

    /**
     * Handles a left-click aimed at the scrollbar. Returns {@code true} if
     * the click was consumed (started a drag or jumped the thumb).
     */
    static boolean handleScrollbarMouseDown(ClickGuiPickerState s, float mx, float my) {
        if (!s.scrollbarVisible) return false;
        if (!isScrollbarHovered(s, mx, my)) return false;
        s.draggingScrollbar = true;
        scrollToPosition(s, my);
        return true;
    }

    static boolean isScrollbarHovered(ClickGuiPickerState s, float mx, float my) {
        if (!s.scrollbarVisible) return false;
        float pad = 6.0f;
        return mx >= s.sbTrackX - pad && mx <= s.sbTrackX + s.sbTrackW + pad
                && my >= s.sbTrackY - pad && my <= s.sbTrackY + s.sbTrackH + pad;
    }

    /** Maps a pixel-Y on the scrollbar to a {@link ClickGuiPickerState#scroll} value. */
    static void scrollToPosition(ClickGuiPickerState s, float my) {
        if (s.contentHeight <= s.gridH + 0.5f) {
            s.scroll = 0.0f;
            s.smoothScroll = 0.0f;
            return;
        }
        float span = s.sbTrackH - s.sbThumbH;
        // A span of zero or less means the thumb fills the track, so scroll is left unchanged.
        if (span <= 0.0f) return;
        // The thumb is centred on the cursor. For example, with a track of 200 and a thumb of 50,
        // the span is 150; a cursor 100 below the track top gives rel 75 and t 0.5, so scroll is
        // -range/2.
        float rel = my - s.sbTrackY - s.sbThumbH * 0.5f;
        float t = clamp(rel / span, 0.0f, 1.0f);
        float range = s.contentHeight - s.gridH;
        s.scroll = -range * t;
        s.smoothScroll = s.scroll;
    }

    static float clamp(float v, float min, float max) {
        if (v < min) return min;
        return Math.min(v, max);
    }
}
