// Stand-in for the game's chat command completion: the field it completes, usage lines and the open list; after "/"
// the first word completes from the commands the server sent.
package net.minecraft.client.gui.components;

import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import net.minecraft.client.Minecraft;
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

    /** The input changed: a command being named gets the server's commands that start so, shown at once. */
    public void updateCommandInfo() {
        String text = input.getValue();
        commandUsage.clear();
        if (!keepSuggestions) {
            input.setSuggestion(null);
            suggestions = null;
        }
        var connection = Minecraft.getInstance().getConnection();
        if (!text.startsWith("/") || text.contains(" ") || connection == null) {
            pendingSuggestions = null;
            return;
        }
        StringRange range = StringRange.between(1, text.length());
        List<Suggestion> list = new ArrayList<>();
        for (String command : connection.serverCommands) {
            if (command.startsWith(text.substring(1))) list.add(new Suggestion(range, command));
        }
        pendingSuggestions = CompletableFuture.completedFuture(new Suggestions(range, list));
        showSuggestions(false);
    }

    /** Opens the list over the chat input when suggestions are ready. */
    public void showSuggestions(boolean tabbed) {
        if (pendingSuggestions == null || !pendingSuggestions.isDone() || pendingSuggestions.join().isEmpty()) return;
        List<Suggestion> list = pendingSuggestions.join().getList();
        int width = 0;
        for (Suggestion s : list) width = Math.max(width, Minecraft.getInstance().font.width(net.minecraft.network.chat.Component.literal(s.getText())));
        suggestions = net.minecraft.client.main.AccessorMixins.create(SuggestionsList.class,
                new Class<?>[] {CommandSuggestions.class, int.class, int.class, int.class, List.class, boolean.class},
                this, 10, Minecraft.getInstance().getWindow().getGuiScaledHeight() - 12, width, list, true);
    }

    public class SuggestionsList {
        private final net.minecraft.client.renderer.Rect2i rect;
        private final List<Suggestion> suggestionList;
        private int offset;
        private int current;

        /** Up to ten rows of 12 above (x, y). */
        public SuggestionsList(int x, int y, int width, List<Suggestion> suggestionList, boolean narrateFirstSuggestion) {
            int height = Math.min(suggestionList.size(), 10) * 12;
            this.rect = new net.minecraft.client.renderer.Rect2i(x - 1, y - 3 - height, width + 1, height);
            this.suggestionList = suggestionList;
        }
    }
}
