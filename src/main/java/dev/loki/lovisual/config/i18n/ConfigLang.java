package dev.loki.lovisual.config.i18n;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.util.logging.DebugLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Localised names of config values, read from the mod's language file under the key
 * {@code config.<value name>}.
 */
public final class ConfigLang {

    static final String LANG_FILE = "/assets/lovisual/lang/en_us.json";

    private static Map<String, String> entries;

    private ConfigLang() {
    }

    /**
     * The translated name, or {@code value.getName()} when the language file has none.
     */
    public static String getName(ConfigValue<?> value) {
        return lang().getOrDefault("config." + value.getName(), value.getName());
    }

    private static synchronized Map<String, String> lang() {
        if (entries != null) return entries;
        entries = new HashMap<>();
        try (InputStream in = ConfigLang.class.getResourceAsStream(LANG_FILE)) {
            if (in == null) return entries;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                entries.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            DebugLog.error("Failed to read %s", e, LANG_FILE);
        }
        return entries;
    }
}
