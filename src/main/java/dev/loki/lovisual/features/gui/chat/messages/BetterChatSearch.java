package dev.loki.lovisual.features.gui.chat.messages;

import dev.loki.lovisual.features.gui.chat.model.BetterChatStore;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStoreManager;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;

/**
 * Chat search mode: while it is on, the text typed in the chat input is the query, and only the
 * messages of the history that contain it (ignoring case) are listed.
 */
public final class BetterChatSearch {
    private static boolean active;
    private static String query = "";
    private static List<ChatLine> results;
    private static BetterChatStore resultsStore;
    private static int resultsStoreSize = -1;
    private static ChatLine resultsNewest;
    private static String resultsQuery;

    private BetterChatSearch() {
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean hasQuery() {
        return !query.isBlank();
    }

    public static void setActive(boolean on) {
        active = on;
    }

    /** Leaves search mode and drops the query. */
    public static void deactivate() {
        active = false;
        query = "";
        results = null;
        resultsQuery = null;
    }

    public static void setQuery(String text) {
        query = text == null ? "" : text;
    }

    /** Matching messages of the active history, oldest first; null without a query or history. */
    public static List<ChatLine> results() {
        if (!hasQuery()) return null;
        BetterChatStore store = BetterChatStoreManager.getActiveStore(Minecraft.getInstance());
        if (store == null) return null;
        // A repeated line replaces the newest one without changing the size.
        ChatLine newest = store.size() == 0 ? null : store.tail(1).getFirst();
        if (store != resultsStore || store.size() != resultsStoreSize || newest != resultsNewest || !query.equals(resultsQuery)) {
            String needle = query.strip().toLowerCase(Locale.ROOT);
            results = store.tail(store.size()).stream()
                    .filter(line -> line.text().getString().toLowerCase(Locale.ROOT).contains(needle))
                    .toList();
            resultsStore = store;
            resultsStoreSize = store.size();
            resultsNewest = newest;
            resultsQuery = query;
        }
        return results;
    }
}
