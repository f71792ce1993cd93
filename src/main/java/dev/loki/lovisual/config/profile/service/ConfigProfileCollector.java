/*
 * Builds a profile snapshot from the live modules. collect walks ModuleManager's modules, turns
 * each module's config values into a map of value name to JSON form, and wraps the entries with
 * the profile name, type and current time. Each entry's owner is the module name, which
 * ConfigProfileApplier later passes to ModuleManager.get to write the values back.
 */
package dev.loki.lovisual.config.profile.service;

import dev.loki.lovisual.config.profile.codec.ConfigProfileEntry;
import dev.loki.lovisual.config.profile.codec.ConfigProfileType;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileMeta;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileSnapshot;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes a snapshot of the running configs: for MODULES, every module's current values.
 */
public final class ConfigProfileCollector {

    /**
     * The type is only recorded in the meta; entries are gathered the same way whatever type is
     * passed.
     */
    public ConfigProfileSnapshot collect(ConfigProfileType type, String name) {
        List<ConfigProfileEntry> entries = new ArrayList<>();
        for (Module module : ModuleManager.getModules()) {
            // LinkedHashMap keeps the module's value order; a later value with the same name
            // replaces an earlier one.
            Map<String, Object> values = new LinkedHashMap<>();
            for (ConfigValue<?> value : module.getConfigValues()) {
                values.put(value.getName(), value.toJson());
            }
            entries.add(new ConfigProfileEntry(module.name(), values));
        }
        return new ConfigProfileSnapshot(new ConfigProfileMeta(name, type, System.currentTimeMillis()), entries);
    }
}
