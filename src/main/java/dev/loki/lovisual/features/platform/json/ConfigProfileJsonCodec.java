/*
 * Converts a profile snapshot to a JSON object and back for the platform. toJson writes the type
 * name lowercased and fromJson uppercases it before the enum lookup, so a written profile reads
 * back as the same type. Each entry's values map is stored under its owner name.
 */
package dev.loki.lovisual.features.platform.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.loki.lovisual.config.profile.codec.ConfigProfileEntry;
import dev.loki.lovisual.config.profile.codec.ConfigProfileType;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileMeta;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Profile snapshot ↔ JSON for the platform:
 * {"name": ..., "type": "modules", "created_at": ms, "entries": {owner: {value name: value}}}.
 */
public final class ConfigProfileJsonCodec {

    private static final Gson GSON = new Gson();

    private ConfigProfileJsonCodec() {
    }

    public static JsonObject toJson(ConfigProfileSnapshot snapshot) {
        JsonObject out = new JsonObject();
        out.addProperty("name", snapshot.meta().name());
        out.addProperty("type", snapshot.meta().type().name().toLowerCase(Locale.ROOT));
        out.addProperty("created_at", snapshot.meta().createdAt());
        JsonObject entries = new JsonObject();
        for (ConfigProfileEntry entry : snapshot.entries()) {
            // JsonObject.add replaces an existing key, so two entries with the same owner leave
            // only the later one.
            entries.add(entry.owner(), GSON.toJsonTree(entry.values()));
        }
        out.add("entries", entries);
        return out;
    }

    /**
     * Throws IllegalArgumentException (or Gson's exceptions) for data that is not a profile.
     */
    @SuppressWarnings("unchecked")
    public static ConfigProfileSnapshot fromJson(JsonObject json) {
        if (!json.has("type") || !json.has("entries") || !json.get("entries").isJsonObject()) {
            throw new IllegalArgumentException("not a config profile");
        }
        // An unknown type throws IllegalArgumentException from valueOf; "modules" becomes MODULES.
        ConfigProfileType type = ConfigProfileType.valueOf(json.get("type").getAsString().toUpperCase(Locale.ROOT));
        // A missing or JSON null name becomes an empty string, and a missing created_at below
        // becomes 0.
        String name = json.has("name") && !json.get("name").isJsonNull() ? json.get("name").getAsString() : "";
        long createdAt = json.has("created_at") ? json.get("created_at").getAsLong() : 0L;
        List<ConfigProfileEntry> entries = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entries").entrySet()) {
            if (!e.getValue().isJsonObject()) throw new IllegalArgumentException("entry " + e.getKey() + " is not an object");
            // Gson reads an untyped Map with numbers as Double and nested objects as maps, so a
            // value written as 3 comes back as 3.0.
            entries.add(new ConfigProfileEntry(e.getKey(), GSON.fromJson(e.getValue(), Map.class)));
        }
        return new ConfigProfileSnapshot(new ConfigProfileMeta(name, type, createdAt), entries);
    }
}
