/*
 * Holds a key name string: a null default becomes NONE, and isNone treats null, blank text or
 * "none" in any case as unbound.
 */
package dev.loki.lovisual.config.values.color;

import dev.loki.lovisual.config.values.collection.ConfigValue;

/**
 * A key or key-combo name such as "R" or "LEFT_CONTROL+G"; "NONE" means unbound.
 */
public class KeyBindValue extends ConfigValue<String> {
    public static final String NONE = "NONE";

    public KeyBindValue(String name, String defaultKey) {
        super(name, defaultKey == null ? NONE : defaultKey);
    }

    public boolean isNone() {
        return value == null || value.isBlank() || NONE.equalsIgnoreCase(value);
    }

    @Override
    public Object toJson() {
        // Every unbound form is saved as "NONE".
        return isNone() ? NONE : value;
    }

    @Override
    public void fromJson(Object json) {
        // Any string is taken without checking; other JSON types keep the current binding.
        if (json instanceof String s) value = s;
    }
}
