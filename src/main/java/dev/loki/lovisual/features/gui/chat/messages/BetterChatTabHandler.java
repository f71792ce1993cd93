/*
 * Drives keyboard selection of command suggestions in the chat field when
 * BetterChatSuggestionState.commandPrefix reports '%' or '@': up and down move a highlighted
 * entry, and the cycle-focus key (Tab) writes the selected suggestion into the field. Suggestions
 * are recomputed from CommandManager for the current text and cursor on every call. The static
 * lastInput, lastTotal and lastSelection fields carry the selection from one key press to the
 * next. Each handled key pushes the list and index into BetterChatRenderer through trackSelection,
 * and a true result tells the caller the key was consumed.
 */
package dev.loki.lovisual.features.gui.chat.messages;

import com.mojang.brigadier.suggestion.Suggestion;

import dev.loki.lovisual.features.command.core.CommandManager;
import dev.loki.lovisual.features.command.suggest.SuggestionPlan;
import dev.loki.lovisual.features.gui.chat.input.BetterChatEditBoxUtil;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.suggestions.BetterChatSuggestionState;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenAccessor;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.KeyEvent;

public final class BetterChatTabHandler
{
    private BetterChatTabHandler() { }

    /**
     * Selection state kept between calls; -1 means nothing picked yet, so the first press starts
     * from one end of the list.
     */
    private static String lastInput = "";
    private static int lastSelection = -1;
    private static int lastTotal = 0;

    public static boolean handleKey(KeyEvent input) {
        if (input == null) return false;

        boolean down = input.isDown();
        boolean up = input.isUp();
        if (!down && !up && !input.isCycleFocus()) return false;

        Minecraft.getInstance();

        var screen = ClientScreen.current();
        if (!(screen instanceof ChatScreen)) return false;

        ChatScreen chat = (ChatScreen) screen;
        EditBox field = ((ChatScreenAccessor) chat).getChatField();
        if (field == null) return false;

        String text = field.getValue();
        if (text == null || text.isEmpty()) return false;
        if (BetterChatSuggestionState.commandPrefix(text) != '%' && BetterChatSuggestionState.commandPrefix(text) != '@') return false;

        int cursor = field.getCursorPosition();
        // The usage hint is ghost text only (SuggestionPlan), never a completion.
        var plan = SuggestionPlan.of(CommandManager.suggest(text, cursor));
        if (plan.suggestions() == null) return false;
        List<Suggestion> suggestions = plan.suggestions().getList();

        int total = suggestions.size();

        // A different text or suggestion count makes the old index meaningless. Applying a
        // suggestion changes the text, so unless the applied text equals the old one, the next
        // press starts again on the fresh list.
        if (!text.equals(lastInput) || lastTotal != total) {
            lastInput = text;
            lastTotal = total;
            lastSelection = -1;
        }

        if (down || up) {
            int delta = down ? 1 : -1;
            // The first press lands on 0 going down or on the last entry going up, and later
            // presses wrap. For example, with 3 entries at index 0, up gives (0 - 1) % 3 = -1,
            // which the next line lifts to 2.
            int selection = lastSelection < 0 ? (delta > 0 ? 0 : total - 1) : (lastSelection + delta) % total;
            if (selection < 0) selection += total;
            lastSelection = selection;
            trackSelection(suggestions, selection);
            return true;
        }

        // Tab steps forward like down and Shift+Tab steps back, wrapping the same way; a first Tab
        // always picks entry 0.
        int selection = lastSelection < 0 ? 0 : (lastSelection + (input.hasShiftDown() ? -1 : 1)) % total;
        if (selection < 0) selection += total;
        lastSelection = selection;

        Suggestion suggestion = suggestions.get(selection);
        try {
            String newText = suggestion.apply(text);
            field.setValue(newText);
            // Puts the cursor at the end of the replaced text.
            BetterChatEditBoxUtil.setCursorSafe(field, field.getValue().length());
            trackSelection(suggestions, selection);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Besides the list and index, resets the renderer's suggestCurrentStart to 0 and clears its
     * lastSnapshot.
     */
    private static void trackSelection(List<Suggestion> suggestions, int selection) {
        BetterChatRenderer.suggestEntries = suggestions;
        BetterChatRenderer.suggestCurrentSelection = selection;
        BetterChatRenderer.suggestCurrentStart = 0;
        BetterChatRenderer.lastSnapshot = null;
    }

}
