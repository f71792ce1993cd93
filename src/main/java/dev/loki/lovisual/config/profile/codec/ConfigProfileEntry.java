package dev.loki.lovisual.config.profile.codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored values of one settings owner (a module id), keyed by value name, in the plain JSON
 * shapes of {@code ConfigValue.toJson()}.
 */
public record ConfigProfileEntry(String owner, Map<String, Object> values) {

    public ConfigProfileEntry {
        values = Collections.unmodifiableMap(new LinkedHashMap<>(values == null ? Map.of() : values));
    }
}
