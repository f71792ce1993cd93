package dev.loki.lovisual.config.values.primitive;

import dev.loki.lovisual.config.values.collection.ConfigValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named group of switches kept in declaration order and saved as a JSON object. Only the keys
 * of the defaults exist; unknown keys in a file are ignored.
 */
public class BooleanMapValue extends ConfigValue<Map<String, Boolean>> {

    public BooleanMapValue(String name, Map<String, Boolean> defaults) {
        super(name, new LinkedHashMap<>(defaults == null ? Map.of() : defaults));
    }

    public Map<String, Boolean> getAll() {
        return Collections.unmodifiableMap(value);
    }

    /** Whether the switch is on; a key the group does not have is off. */
    public boolean get(String key) {
        return Boolean.TRUE.equals(value.get(key));
    }

    @Override
    public Object toJson() {
        return new LinkedHashMap<>(value);
    }

    @Override
    public void fromJson(Object json) {
        if (!(json instanceof Map<?, ?> map)) return;
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getKey() instanceof String key && e.getValue() instanceof Boolean b && value.containsKey(key)) {
                value.put(key, b);
            }
        }
    }
}
