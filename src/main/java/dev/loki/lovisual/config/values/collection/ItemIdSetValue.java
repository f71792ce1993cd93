package dev.loki.lovisual.config.values.collection;

import java.util.Locale;

/**
 * A set of item registry ids ("namespace:path"). Entries are lowercased and a bare path gets the
 * "minecraft:" namespace.
 */
public class ItemIdSetValue extends SetValue {

    public ItemIdSetValue(String name) {
        super(name);
    }

    @Override
    public String normalize(String entry) {
        String id = entry.trim().toLowerCase(Locale.ROOT);
        return id.contains(":") ? id : "minecraft:" + id;
    }
}
