package dev.loki.lovisual.features.gui.chat.suggestions;

import com.mojang.brigadier.suggestion.Suggestion;

import dev.loki.lovisual.mixins.accessors.chat.ChatInputSuggestorAccessor;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenSuggestorAccessor;
import dev.loki.lovisual.mixins.accessors.chat.SuggestionWindowAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.renderer.Rect2i;

/**
 * Reads the vanilla command-suggestion list of a chat screen (position in GUI units, entries,
 * selection, scroll) so the chat can draw it in its own style.
 */
public final class CommandSuggestorBridge {
    private static final int MAX_VISIBLE = 10;
    private static CommandSuggestions.SuggestionsList lastWindow;

    private CommandSuggestorBridge() {
    }

    /** The hint is a usage hint shown under the rows, which no click or Tab applies (null for none). */
    public record SuggestionSnapshot(int x, int y, int w, int h, List<String> texts, List<Suggestion> suggestions,
                                     int selection, int startIndex, int visible, String hint) {
    }

    /** The screen's open suggestion list, or null. */
    public static CommandSuggestions.SuggestionsList peekWindow(ChatScreen screen) {
        if (!(screen instanceof ChatScreenSuggestorAccessor screenAcc)) return null;
        CommandSuggestions suggestor = screenAcc.getLoVisual$suggestor();
        return suggestor instanceof ChatInputSuggestorAccessor acc ? acc.getLoVisual$window() : null;
    }

    /** The list read by the last snapshot. */
    public static CommandSuggestions.SuggestionsList lastWindow() {
        return lastWindow;
    }

    public static SuggestionSnapshot snapshot(ChatScreen screen) {
        lastWindow = peekWindow(screen);
        if (!(lastWindow instanceof SuggestionWindowAccessor acc)) return null;
        List<Suggestion> suggestions = new ArrayList<>();
        for (Object o : acc.getLoVisual$suggestions()) {
            if (o instanceof Suggestion s) suggestions.add(s);
        }
        if (suggestions.isEmpty()) return null;
        List<String> texts = suggestions.stream().map(Suggestion::getText).toList();
        Rect2i area = acc.getLoVisual$area();
        return new SuggestionSnapshot(area.getX(), area.getY(), area.getWidth(), area.getHeight(), texts, suggestions,
                acc.getLoVisual$selection(), acc.getLoVisual$inWindowIndex(), Math.min(MAX_VISIBLE, suggestions.size()), null);
    }
}
