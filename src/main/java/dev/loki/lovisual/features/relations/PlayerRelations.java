/*
 * Keeps a name list for each relation in maps keyed by the lowercased name, holding the spelling
 * first entered. The single instance is created and filled from the relations file on the first
 * call to get. Every toggle rewrites the whole file as lowercase relation names mapped to name
 * arrays. List access is synchronized on the instance.
 */
package dev.loki.lovisual.features.relations;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The saved friend, enemy and staff name lists (looked up ignoring case) and their colours. Each
 * change is written to {@code config/lovisual/relations.json}.
 */
public final class PlayerRelations {
    public enum Relation { FRIEND, ENEMY, STAFF }

    private static final Gson GSON = new Gson();
    /**
     * Created lazily under the class lock in get.
     */
    private static PlayerRelations instance;

    private final Path file;
    /**
     * LinkedHashMap keeps names in the order they were added, both in the returned lists and in
     * the file.
     */
    private final Map<Relation, Map<String, String>> names = new EnumMap<>(Relation.class);

    private PlayerRelations(Path file) {
        this.file = file;
        // Every relation gets a map up front, so names.get never returns null.
        for (Relation relation : Relation.values()) names.put(relation, new LinkedHashMap<>());
    }

    public static synchronized PlayerRelations get() {
        if (instance == null) {
            instance = new PlayerRelations(FabricLoader.getInstance().getConfigDir().resolve("lovisual").resolve("relations.json"));
            // Loaded before being handed out, so no caller sees the empty lists.
            instance.load();
        }
        return instance;
    }

    public synchronized boolean contains(Relation relation, String name) {
        // A null name is never contained; "Steve" matches a stored "steve" because keys use
        // Locale.ROOT lowercase.
        return name != null && names.get(relation).containsKey(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Adds the name to the list, or removes it if it was there; true when it was added.
     */
    public synchronized boolean toggle(Relation relation, String name) {
        Map<String, String> list = names.get(relation);
        // The name must not be null here.
        String key = name.toLowerCase(Locale.ROOT);
        // remove returns the stored spelling if any, so toggling "Steve" while "steve" is stored
        // removes it and returns false.
        boolean added = list.remove(key) == null;
        if (added) list.put(key, name);
        // Saved while holding the lock, so two toggles never write the file at the same time.
        save();
        return added;
    }

    public boolean isFriend(String name) {
        return contains(Relation.FRIEND, name);
    }

    public boolean isEnemy(String name) {
        return contains(Relation.ENEMY, name);
    }

    public boolean isStaff(String name) {
        return contains(Relation.STAFF, name);
    }

    public synchronized Collection<String> getFriends() {
        // A copy, so later toggles do not change a list a caller holds.
        return List.copyOf(names.get(Relation.FRIEND).values());
    }

    public synchronized Collection<String> getEnemies() {
        return List.copyOf(names.get(Relation.ENEMY).values());
    }

    public synchronized Collection<String> getStaff() {
        return List.copyOf(names.get(Relation.STAFF).values());
    }

    public int colorDefault() {
        // Colours are ARGB with full alpha: white here, then green, red and orange.
        return 0xFFFFFFFF;
    }

    public int colorFriend() {
        return 0xFF55FF55;
    }

    public int colorEnemy() {
        return 0xFFFF5555;
    }

    public int colorStaff() {
        return 0xFFFFAA00;
    }

    private void load() {
        if (!Files.isRegularFile(file)) return;
        try {
            Map<String, List<String>> saved = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<String>>>() { }.getType());
            if (saved == null) return;
            for (Relation relation : Relation.values()) {
                // A relation missing from the file stays empty; names differing only in case
                // collapse to one key, and the last spelling wins.
                for (String name : saved.getOrDefault(relation.name().toLowerCase(Locale.ROOT), List.of())) {
                    names.get(relation).put(name.toLowerCase(Locale.ROOT), name);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A broken file leaves the lists empty; the next change rewrites it.
        }
    }

    private void save() {
        Map<String, Collection<String>> out = new LinkedHashMap<>();
        // The stored spellings are written, not the lowercase keys.
        names.forEach((relation, list) -> out.put(relation.name().toLowerCase(Locale.ROOT), list.values()));
        try {
            // Creates the config folder on the first save if it is missing.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(out), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The lists stay in memory for this session.
        }
    }
}
