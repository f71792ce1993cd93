/*
 * Stores a string set in insertion order and maps it to and from a JSON array; fromJson runs each
 * entry through normalize, which subclasses such as ItemIdSetValue override.
 */
package dev.loki.lovisual.config.values.collection;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of strings in insertion order, saved as a JSON array.
 */
public class SetValue extends ConfigValue<Set<String>> {

    public SetValue(String name) {
        this(name, Set.of());
    }

    public SetValue(String name, Set<String> defaults) {
        // Null defaults give an empty set, and the copy into a LinkedHashSet keeps the value
        // mutable.
        super(name, new LinkedHashSet<>(defaults == null ? Set.of() : defaults));
    }

    @Override
    public Object toJson() {
        return value == null ? List.of() : List.copyOf(value);
    }

    @Override
    public void fromJson(Object json) {
        if (!(json instanceof Collection<?> list)) return;
        Set<String> next = new LinkedHashSet<>();
        for (Object o : list) {
            // Non-string and blank elements are dropped, and entries that normalize alike
            // collapse, so [" a", "a "] becomes {"a"}.
            if (o instanceof String s && !s.isBlank()) next.add(normalize(s));
        }
        value = next;
    }

    public String normalize(String entry) {
        return entry.trim();
    }
}
