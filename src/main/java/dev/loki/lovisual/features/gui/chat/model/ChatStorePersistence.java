package dev.loki.lovisual.features.gui.chat.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.config.io.ConfigFilePaths;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatHoverCache;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.network.chat.Component;

/**
 * Chat history files, one per key: {@code config/lovisual/chat/<key>.json} with each line's text
 * and time. Saves run one at a time on a background thread.
 */
final class ChatStorePersistence {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "lovisual-chat-io");
        t.setDaemon(true);
        return t;
    });

    private ChatStorePersistence() {
    }

    static Path file(String key) {
        return ConfigFilePaths.root().resolve("chat").resolve(key + ".json");
    }

    static void scheduleSave(String key, BetterChatStore store) {
        if (key == null || store == null) return;
        // The snapshot is taken on the caller's thread, so the store can change while it is written.
        String json = toJson(store);
        IO.submit(() -> write(file(key), json));
    }

    static void scheduleCacheSave(String key, BetterChatHoverCache cache) {
        if (key == null || cache == null) return;
        IO.submit(() -> cache.save(key));
    }

    static void saveSync(String key, BetterChatStore store) {
        write(file(key), toJson(store));
    }

    /** An empty store when the file is missing or unreadable. */
    static BetterChatStore loadSync(String key, BetterChatHoverCache cache) {
        BetterChatStore store = new BetterChatStore();
        Path file = file(key);
        if (!Files.isRegularFile(file)) return store;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (var element : root.getAsJsonArray("lines")) {
                JsonObject line = element.getAsJsonObject();
                store.addLine(new ChatLine(Component.literal(line.get("text").getAsString()), line.get("time").getAsLong()));
            }
        } catch (Exception e) {
            System.err.println("[lovisual] chat history " + file + " unreadable: " + e.getMessage());
        }
        return store;
    }

    /** Waits until every save queued so far is written. */
    static void awaitPending() {
        try {
            IO.submit(() -> { }).get();
        } catch (Exception ignored) {
        }
    }

    private static String toJson(BetterChatStore store) {
        JsonArray lines = new JsonArray();
        for (ChatLine line : store.tail(store.size())) {
            JsonObject o = new JsonObject();
            o.addProperty("text", line.text().getString());
            o.addProperty("time", line.timestampMs());
            lines.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("lines", lines);
        return root.toString();
    }

    private static void write(Path file, String json) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[lovisual] chat history " + file + " not saved: " + e.getMessage());
        }
    }
}
