/*
 * Keeps the custom theme entries and the current theme id in memory and fills them from a JSON
 * file under the config root the first time any accessor runs. Every package-level method calls
 * load first, and each mutator then rewrites the whole file through save. On disk, "current" holds
 * the id and "custom" maps each id to the value map produced by the profile codec. Read and write
 * failures are swallowed, so the in-memory state stays authoritative.
 */
package dev.loki.lovisual.features.theme;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.loki.lovisual.config.io.ConfigFilePaths;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom themes and the current theme id, kept in {@code lovisual/themes.json}.
 */
final class ThemeStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Insertion order is kept, so customEntries and the saved file list themes in the order they
     * were first put; putting an existing id replaces its entry in place.
     */
    private final Map<String, Themes.ThemeEntry> custom = new LinkedHashMap<>();
    /**
     * Stays "amber" when the file is missing or its "current" value is not a string.
     */
    private String currentId = "amber";
    private boolean loaded;

    Themes.ThemeEntry getById(String id) {
        load();
        // A null id yields null instead of a map lookup.
        return id == null ? null : custom.get(id);
    }

    String getCurrentId() {
        load();
        return currentId;
    }

    void setCurrentId(String id) {
        load();
        currentId = id;
        save();
    }

    void put(Themes.ThemeEntry entry) {
        load();
        custom.put(entry.getId(), entry);
        save();
    }

    List<Themes.ThemeEntry> customEntries() {
        load();
        // Returns a new list, so callers cannot add to or remove from the map through it.
        return new ArrayList<>(custom.values());
    }

    void remove(String id) {
        load();
        custom.remove(id);
        save();
    }

    private static Path file() {
        return ConfigFilePaths.root().resolve("themes.json");
    }

    private void load() {
        if (loaded) {
            return;
        }
        // The flag is set before reading, so an absent, unreadable or malformed file is not
        // retried on later calls and the defaults remain.
        loaded = true;
        try {
            Path f = file();
            if (!Files.exists(f)) {
                return;
            }
            Map<String, Object> root = GSON.fromJson(Files.readString(f), new TypeToken<Map<String, Object>>() {}.getType());
            if (root == null) {
                return;
            }
            // Any non-string "current" value is ignored and the previous id is kept.
            if (root.get("current") instanceof String id) {
                currentId = id;
            }
            if (root.get("custom") instanceof Map<?, ?> themes) {
                for (Map.Entry<?, ?> e : themes.entrySet()) {
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> values = (Map<String, Object>) e.getValue();
                        String id = String.valueOf(e.getKey());
                        custom.put(id, Themes.fromProfileValues(id, id, values));
                    } catch (RuntimeException ignored) {
                        // A malformed entry is skipped; the others still load.
                    }
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // An unreadable file leaves the defaults.
        }
    }

    private void save() {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("current", currentId);
        Map<String, Object> themes = new LinkedHashMap<>();
        custom.forEach((id, e) -> themes.put(id, Themes.toProfileValues(e)));
        root.put("custom", themes);
        try {
            // Creates the config directory on the first save, when it may not yet exist.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(root));
        } catch (IOException ignored) {
            // Saving is best effort; the themes stay in memory.
        }
    }
}
