package dev.loki.lovisual.config.profile.service;

import dev.loki.lovisual.config.profile.codec.ConfigProfileEntry;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileSnapshot;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.lifecycle.ModuleActivationSource;

/**
 * Writes a snapshot back into the running modules: each entry's values go into the module of the
 * same id, whose enabled state then follows the stored one; the module is saved.
 */
public final class ConfigProfileApplier {

    /**
     * How many entries found their module, and how many named a module that is not here.
     */
    public record ApplyResult(int appliedOwners, int missingOwners) {
    }

    public ApplyResult apply(ConfigProfileSnapshot snapshot) {
        int applied = 0;
        int missing = 0;
        for (ConfigProfileEntry entry : snapshot.entries()) {
            Module module = ModuleManager.get(entry.owner());
            if (module == null) {
                missing++;
                continue;
            }
            for (ConfigValue<?> value : module.getConfigValues()) {
                // Values the profile does not hold keep their current state.
                if (entry.values().containsKey(value.getName())) {
                    value.fromJson(entry.values().get(value.getName()));
                }
            }
            module.sync();
            if (entry.values().get("enabled") instanceof Boolean enabled) {
                module.setEnabled(enabled, ModuleActivationSource.CONFIG);
            }
            module.saveConfig();
            applied++;
        }
        return new ApplyResult(applied, missing);
    }
}
