package dev.loki.lovisual.config.values.mode;

import dev.loki.lovisual.config.values.collection.ConfigValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One choice among named options, saved as the option string. A default that is not among the
 * options falls back to the first option.
 */
public class ModeValue extends ConfigValue<String> {
    private final List<String> modes = new ArrayList<>();

    public ModeValue(String name, String def, String... options) {
        super(name, def);
        Collections.addAll(modes, options);
        if (!modes.isEmpty() && !modes.contains(def)) {
            value = modes.getFirst();
        }
    }

    public List<String> getModes() {
        return Collections.unmodifiableList(modes);
    }

    /**
     * Appends an option (addons do this). Returns false when it is already there.
     */
    public boolean addMode(String mode) {
        if (mode == null || modes.contains(mode)) return false;
        return modes.add(mode);
    }

    @Override
    public void set(String v) {
        String match = find(v);
        if (match != null) value = match;
    }

    /**
     * Moves to the next option, wrapping from the last to the first.
     */
    public void next() {
        if (modes.isEmpty()) return;
        value = modes.get((modes.indexOf(value) + 1) % modes.size());
    }

    @Override
    public Object toJson() {
        return value;
    }

    @Override
    public void fromJson(Object json) {
        if (json instanceof String s) set(s);
    }

    private String find(String v) {
        if (v == null) return null;
        for (String m : modes) {
            if (m.equalsIgnoreCase(v)) return m;
        }
        return null;
    }
}
