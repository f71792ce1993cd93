/*
 * Keeps a per-server map from hover key to the text an item or entity hover showed, loaded from
 * and saved to a JSON object in the config root's chat folder. load reads the file into a fresh
 * cache, and put and get run under the instance lock. save copies the entries under that lock and
 * then writes the file outside it. Entries keep their first-insertion order, so the file lists
 * keys in the order they were first stored, and updating a key does not move it.
 */
package dev.loki.lovisual.features.gui.chat.text.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.config.io.ConfigFilePaths;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the item and entity hovers of one server's messages showed, by hover key (see
 * BetterChatStoreManager.hoverItemKey/hoverEntityKey); kept in {@code chat/<key>.hover.json}.
 */
public final class BetterChatHoverCache {
    private final Map<String, String> entries = new LinkedHashMap<>();

    private static Path file(String key) {
        return ConfigFilePaths.root().resolve("chat").resolve(key + ".hover.json");
    }

    /** The saved cache of the key, empty when there is none. */
    public static BetterChatHoverCache load(String key) {
        BetterChatHoverCache cache = new BetterChatHoverCache();
        Path file = file(key);
        // A missing file gives an empty cache. A parse or type error is logged, and any entries
        // already read before the error stay in the cache.
        if (Files.isRegularFile(file)) {
            try {
                JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> cache.entries.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                System.err.println("[lovisual] hover cache " + file + " unreadable: " + e.getMessage());
            }
        }
        return cache;
    }

    /** True when the entry is new or changed. */
    public synchronized boolean put(String hoverKey, String text) {
        // Map.put returns the previous text. A new key (previous text null) or a changed text
        // yields true, and an equal text yields false. A null text throws.
        return !text.equals(entries.put(hoverKey, text));
    }

    public synchronized String get(String hoverKey) {
        return entries.get(hoverKey);
    }

    public void save(String key) {
        JsonObject root = new JsonObject();
        // Only the copy is locked, so file I/O does not block put and get.
        synchronized (this) {
            entries.forEach(root::addProperty);
        }
        try {
            Files.createDirectories(file(key).getParent());
            Files.writeString(file(key), root.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[lovisual] hover cache " + file(key) + " not saved: " + e.getMessage());
        }
    }
}
