/*
 * Interface an addon uses to extend one module: it names the addon and module, exposes the module,
 * and lets the addon add settings, read config values by setting id and add mode options.
 */
package dev.loki.lovisual.api.v0.module;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.collection.ConfigValue;

public interface ModuleExtensionContext {
    String addonId();

    String moduleId();

    dev.loki.lovisual.features.module.core.Module module();

    void addSetting(SettingDef setting);

    ConfigValue<?> getConfigValue(String settingId);

    boolean addModeOption(String settingId, String optionId);
}
