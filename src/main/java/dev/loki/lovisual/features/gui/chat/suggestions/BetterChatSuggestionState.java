/*
 * Handles the input side of the suggestion panel: hit tests against the geometry
 * BetterChatSuggestionRenderer publishes, change tracking that decides when a snapshot is rebuilt,
 * applying a clicked suggestion, dragging the scrollbar, building snapshots for '%' and '@'
 * commands from CommandManager, and the Ctrl+F search toggle. All state lives in static fields of
 * BetterChatRenderer shared with the renderer. resetSuggestionTracking returns it to values (empty
 * input, -1 positions, null snapshot) that force a rebuild and a fresh scroll position on the next
 * render.
 */
package dev.loki.lovisual.features.gui.chat.suggestions;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.loki.lovisual.features.command.core.CommandManager;
import dev.loki.lovisual.features.command.suggest.SuggestionPlan;
import dev.loki.lovisual.features.gui.chat.input.BetterChatEditBoxUtil;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatSearch;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenAccessor;
import dev.loki.lovisual.mixins.accessors.chat.SuggestionWindowAccessor;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

public final class BetterChatSuggestionState {
    private BetterChatSuggestionState() {}

    public static boolean isInsideSuggestRows(double mx, double my) {
        // The rectangle is the one stored at the last render, so it is valid only while the
        // renderer has marked the panel active.
        if (!BetterChatRenderer.suggestActive) return false;
        return mx >= BetterChatRenderer.suggestRowsX && mx <= BetterChatRenderer.suggestRowsX + BetterChatRenderer.suggestRowsW
                && my >= BetterChatRenderer.suggestRowsY && my <= BetterChatRenderer.suggestRowsY + BetterChatRenderer.suggestRowsH;
    }

    /**
     * Checks two coordinate pairs, and a hit in either counts, so callers can pass both the scaled
     * and the raw mouse position.
     */
    public static boolean isInsideSuggestRows(double mx, double my, double rawX, double rawY) {
        return isInsideSuggestRows(mx, my) || isInsideSuggestRows(rawX, rawY);
    }

    public static boolean isInsideSuggestWindow(double mx, double my) {
        if (!BetterChatRenderer.suggestActive) return false;
        return mx >= BetterChatRenderer.suggestX && mx <= BetterChatRenderer.suggestX + BetterChatRenderer.suggestW
                && my >= BetterChatRenderer.suggestY && my <= BetterChatRenderer.suggestY + BetterChatRenderer.suggestH;
    }

    public static boolean isInsideSuggestWindow(double mx, double my, double rawX, double rawY) {
        return isInsideSuggestWindow(mx, my) || isInsideSuggestWindow(rawX, rawY);
    }

    public static boolean isInsideSuggestScrollbar(double mx, double my) {
        if (!BetterChatRenderer.suggestActive || !BetterChatRenderer.suggestHasScrollbar) return false;
        // This padding matches the renderer's hover test, so any spot that shows the scroll cursor
        // also starts a drag.
        float hitPad = 4f;
        return mx >= BetterChatRenderer.suggestTrackX - hitPad && mx <= BetterChatRenderer.suggestTrackX + BetterChatRenderer.suggestTrackW + hitPad
                && my >= BetterChatRenderer.suggestTrackY - hitPad && my <= BetterChatRenderer.suggestTrackY + BetterChatRenderer.suggestTrackH + hitPad;
    }

    public static void resetSuggestionTracking() {
        BetterChatRenderer.lastSuggestInput = "";
        BetterChatRenderer.lastSuggestCursor = -1;
        BetterChatRenderer.lastSuggestSelStart = -1;
        BetterChatRenderer.lastSuggestSelEnd = -1;
        BetterChatRenderer.lastSnapshot = null;
        BetterChatRenderer.lastSuggestionHash = 0;
        BetterChatRenderer.suggestWindow = null;
        BetterChatRenderer.suggestEntries = Collections.emptyList();
        BetterChatRenderer.suggestRowsH = 0f;
        BetterChatRenderer.suggestRowsW = 0f;
        BetterChatRenderer.suggestRowsY = 0f;
        BetterChatRenderer.suggestRowsX = 0f;
        BetterChatRenderer.suggestCurrentStart = -1;
        BetterChatRenderer.suggestCurrentSelection = -1;
    }

    /**
     * Looks at the first non-whitespace character only: "  /tp" gives '/', "hi /tp" gives '\0',
     * and blank or null text gives '\0'.
     */
    public static char commandPrefix(String text) {
        if (text == null) return '\0';
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) continue;
            if (c == '/' || c == '%' || c == '@') return c;
            return '\0';
        }
        return '\0';
    }

    /**
     * Returns true and records the new values when the text, cursor or either selection end
     * differs from the last call, so a second call with the same input returns false.
     */
    static boolean refreshSuggestionsIfNeeded(String text, int cursor, int selStart, int selEnd) {
        if (text.equals(BetterChatRenderer.lastSuggestInput)
                && cursor == BetterChatRenderer.lastSuggestCursor
                && selStart == BetterChatRenderer.lastSuggestSelStart
                && selEnd == BetterChatRenderer.lastSuggestSelEnd) {
            return false;
        }
        BetterChatRenderer.lastSuggestInput = text;
        BetterChatRenderer.lastSuggestCursor = cursor;
        BetterChatRenderer.lastSuggestSelStart = selStart;
        BetterChatRenderer.lastSuggestSelEnd = selEnd;
        return true;
    }

    public static void applySuggestionWindowState(int start, int selection) {
        if (BetterChatRenderer.suggestWindow == null) return;
        SuggestionWindowAccessor acc = (SuggestionWindowAccessor) BetterChatRenderer.suggestWindow;
        // A negative start is written as 0, while a negative selection is skipped, leaving the
        // window's own selection unchanged.
        acc.setLoVisual$inWindowIndex(Math.max(0, start));
        if (selection >= 0) {
            acc.setLoVisual$selection(selection);
        }
    }

    public static void applySuggestion(int idx) {
        Minecraft.getInstance();
        if (!(ClientScreen.current() instanceof ChatScreen chatScreen)) return;

        EditBox field = ((ChatScreenAccessor) chatScreen).getChatField();
        if (field == null) return;

        if (BetterChatRenderer.suggestWindow != null) {
            SuggestionWindowAccessor acc = (SuggestionWindowAccessor) BetterChatRenderer.suggestWindow;
            // The window's selection is set before the range check, so even an index outside the
            // entries is passed to it.
            acc.setLoVisual$selection(idx);
        }

        if (idx < 0 || idx >= BetterChatRenderer.suggestEntries.size()) return;

        Suggestion suggestion = BetterChatRenderer.suggestEntries.get(idx);
        String current = field.getValue();
        try {
            // Suggestion.apply replaces the suggestion's range in the current text. If that range
            // does not fit the text it throws, and the catch leaves the field unchanged.
            String applied = suggestion.apply(current);
            field.setValue(applied);
            BetterChatEditBoxUtil.setCursorSafe(field, applied.length());
            BetterChatRenderer.suggestCurrentSelection = idx;
            applySuggestionWindowState(BetterChatRenderer.suggestCurrentStart, BetterChatRenderer.suggestCurrentSelection);
        } catch (Exception ignored) {
        }
    }

    public static void scrollSuggestToPosition(double my) {
        if (!BetterChatRenderer.suggestHasScrollbar
                || BetterChatRenderer.suggestVisible <= 0
                || BetterChatRenderer.suggestTotal <= BetterChatRenderer.suggestVisible) return;

        float trackSpan = BetterChatRenderer.suggestTrackH - BetterChatRenderer.suggestThumbH;
        if (trackSpan <= 0) return;

        // Subtracting half the thumb centres it under the pointer. Example: track at 100, thumb
        // 36, track 86 gives a span of 50; a pointer at 143 gives t 0.5, and with 7 scrollable
        // positions that rounds to start 4.
        float rel = (float) (my - BetterChatRenderer.suggestTrackY - BetterChatRenderer.suggestThumbH * 0.5f);
        float t = Mth.clamp(rel / trackSpan, 0f, 1f);
        int scrollable = Math.max(0, BetterChatRenderer.suggestTotal - BetterChatRenderer.suggestVisible);
        int targetStart = Math.round(t * scrollable);
        BetterChatRenderer.suggestCurrentStart = Mth.clamp(targetStart, 0, scrollable);
        applySuggestionWindowState(BetterChatRenderer.suggestCurrentStart, BetterChatRenderer.suggestCurrentSelection);
    }

    /**
     * Returns null when there are neither suggestions nor a usage hint, which makes the renderer
     * drop the panel. Position and size are 0, so computeBox falls back to the input box or a
     * width of 200.
     */
    static CommandSuggestorBridge.SuggestionSnapshot buildCustomSnapshot(String text, int cursor) {
        // The usage hint is shown under the rows as text only, never a row that a click or Tab applies.
        var plan = SuggestionPlan.of(CommandManager.suggest(text, cursor));
        // Returning null makes the renderer reset tracking and drop the panel.
        if (plan.suggestions() == null && plan.ghostHint() == null) return null;
        List<Suggestion> suggestions = plan.suggestions() == null ? List.of() : plan.suggestions().getList();

        List<String> texts = new ArrayList<>(suggestions.size());
        for (Suggestion s : suggestions) {
            texts.add(s.getText());
        }

        int selection = 0;
        int start = 0;
        // This count is at least 1 even with only a hint, but the renderer works out its own
        // visible count from the texts and uses 0 rows in that case.
        int visible = Math.min(5, Math.max(1, suggestions.size()));
        return new CommandSuggestorBridge.SuggestionSnapshot(0, 0, 0, 0, texts, suggestions, selection, start, visible, plan.ghostHint());
    }

    public static void updateSearchHotkey(Minecraft mc, boolean chatOpen) {
        if (!chatOpen || mc == null || mc.getWindow() == null) {
            BetterChatRenderer.searchHotkeyDown = false;
            return;
        }

        boolean ctrl = InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_CONTROL);
        boolean f = InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_F);
        boolean down = ctrl && f;
        // Edge-triggered: the toggle fires once when Ctrl+F goes down and does not repeat while
        // the keys are held.
        if (down && !BetterChatRenderer.searchHotkeyDown) {
            toggleSearchMode();
        }
        BetterChatRenderer.searchHotkeyDown = down;
    }

    public static void toggleSearchMode() {
        // An active search, or one that still has a query, is turned off; otherwise search is
        // turned on.
        if (BetterChatSearch.isActive() || BetterChatSearch.hasQuery()) {
            BetterChatSearch.deactivate();
        } else {
            BetterChatSearch.setActive(true);
        }
    }
}
