/*
 * Builds the three config values every module carries (enabled flag, activation source,
 * module-list visibility) and passes them, together with the module's settings, to
 * ModuleConfigValues for ordering, legacy migration, post-load sync and saving. loadAndApply reads
 * the stored file into these values through ConfigSerializer, then hands the enabled flag and
 * source to ModuleLifecycleHelper, which decides the live state. Visibility changes are saved at
 * once, but only when the value actually changes.
 */
package dev.loki.lovisual.features.module.core;

import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.module.lifecycle.ModuleActivationSource;
import dev.loki.lovisual.features.module.module.ModuleConfigValues;
import dev.loki.lovisual.util.logging.DebugLog;

import java.util.List;

/** Owns config, list-visibility and legacy-migration responsibilities for one module instance. */
final class ModuleConfigHelper {
    private final Module owner;
    private final BooleanValue enabledValue;
    private final EnumValue<ModuleActivationSource> activationSourceValue;
    private final BooleanValue visibleValue;

    ModuleConfigHelper(Module owner, boolean defaultEnabled) {
        this.owner = owner;
        // The enabled flag starts at the default given by the module, until a loaded config
        // overrides it.
        this.enabledValue = new BooleanValue("enabled", defaultEnabled);
        // The source starts at NONE, meaning no activation has been recorded.
        this.activationSourceValue = new EnumValue<>("activation_source", ModuleActivationSource.NONE, ModuleActivationSource.class);
        // Modules are shown in the module list unless a saved config says otherwise.
        this.visibleValue = new BooleanValue("show_in_module_list", true);
    }

    BooleanValue enabledValue() {
        return enabledValue;
    }

    EnumValue<ModuleActivationSource> activationValue() {
        return activationSourceValue;
    }

    BooleanValue visibleValue() {
        return visibleValue;
    }

    List<ConfigValue<?>> ordered(List<Setting> settings) {
        // The three built-in values are passed separately from the module's settings;
        // ModuleConfigValues decides the final order.
        return ModuleConfigValues.orderedValues(enabledValue, activationSourceValue, visibleValue, settings);
    }

    List<String> legacyNames(String name) {
        // Maps the visibility key to its older name so a config saved under show_in_active_modules
        // still sets visibility; every other key has no older names.
        return "show_in_module_list".equals(name) ? List.of("show_in_active_modules") : List.of();
    }

    void applyLegacy(Object legacy, List<Setting> settings) {
        ModuleConfigValues.applyLegacy(legacy, visibleValue, settings);
    }

    void sync(List<Setting> settings) {
        ModuleConfigValues.syncAfterLoad(settings);
    }

    void requestSave() {
        ModuleConfigValues.requestSaveQuietly(owner);
    }

    boolean isShown() {
        return visibleValue.get();
    }

    void setShown(boolean shown) {
        // Returning early when the value is unchanged avoids a needless save request.
        if (visibleValue.get() == shown) return;
        visibleValue.set(shown);
        requestSave();
    }

    void toggleShown() {
        setShown(!visibleValue.get());
    }

    /**
     * Loads the persisted config (load failures are logged and ignored) and then applies
     * the stored enabled state through the lifecycle helper.
     */
    void loadAndApply(ModuleLifecycleHelper lifecycle) {
        try {
            DebugLog.config("Module config load -> %s", owner.name());
            ConfigSerializer.load(owner);
        } catch (Throwable e) {
            DebugLog.error("Module config load failed for %s", e, owner.name());
        }
        // Runs even if loading threw, so the module still gets a starting state from its defaults
        // or from whatever values were loaded before the failure.
        lifecycle.loadAndApply(enabledValue, activationSourceValue);
    }
}
