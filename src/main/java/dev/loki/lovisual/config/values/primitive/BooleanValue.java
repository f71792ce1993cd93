package dev.loki.lovisual.config.values.primitive;

import dev.loki.lovisual.config.values.collection.ConfigValue;

/**
 * An on/off value, saved as JSON true/false.
 */
public class BooleanValue extends ConfigValue<Boolean> {

    public BooleanValue(String name, boolean def) {
        super(name, def);
    }

    @Override
    public Object toJson() {
        return value;
    }

    @Override
    public void fromJson(Object json) {
        // Anything but a boolean keeps the current value.
        if (json instanceof Boolean b) {
            value = b;
        }
    }
}
