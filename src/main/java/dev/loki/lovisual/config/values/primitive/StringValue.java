/*
 * Wraps a string config value that is saved and loaded unchanged.
 */
package dev.loki.lovisual.config.values.primitive;

import dev.loki.lovisual.config.values.collection.ConfigValue;

/**
 * A free-text value. It may hold null.
 */
public class StringValue extends ConfigValue<String> {

    public StringValue(String name, String def) {
        super(name, def);
    }

    @Override
    public Object toJson() {
        return value;
    }

    @Override
    public void fromJson(Object json) {
        // Any non-string JSON, including null, keeps the current text.
        if (json instanceof String s) {
            value = s;
        }
    }
}
