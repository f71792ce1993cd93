// Stand-in for the game's chat command completion: the field it completes, usage lines and the open list.
package net.minecraft.client.gui.components;

import com.mojang.brigadier.suggestion.Suggestions;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandSuggestions {
    private final EditBox input;
    private final List<FormattedCharSequence> commandUsage = new ArrayList<>();
    private CompletableFuture<Suggestions> pendingSuggestions;
    private SuggestionsList suggestions;
    private boolean keepSuggestions;

    public CommandSuggestions(EditBox input) {
        this.input = input;
    }

    public void updateCommandInfo() {
    }

    public void showSuggestions(boolean tabbed) {
    }

    public class SuggestionsList {
        private final net.minecraft.client.renderer.Rect2i rect = new net.minecraft.client.renderer.Rect2i(0, 0, 0, 0);
        private final List<com.mojang.brigadier.suggestion.Suggestion> suggestionList = new ArrayList<>();
        private int offset;
        private int current;
    }
}
