package dev.loki.lovisual.features.module.module;

import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.FunctionBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.lifecycle.ModuleActivationSource;
import dev.loki.lovisual.util.logging.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The persisted values of a module and what happens to them around a load or save. */
public final class ModuleConfigValues {
    private ModuleConfigValues() {
    }

    /** Built-ins first (enabled, activation source, list visibility), then each setting's value. */
    public static List<ConfigValue<?>> orderedValues(BooleanValue enabled, EnumValue<ModuleActivationSource> activation,
                                                     BooleanValue visible, List<Setting> settings) {
        List<ConfigValue<?>> out = new ArrayList<>(List.of(enabled, activation, visible));
        for (Setting setting : settings) {
            if (setting.getConfigValue() != null) out.add(setting.getConfigValue());
        }
        return out;
    }

    /**
     * Applies what an old-format config holds: "show_in_active_modules" for the list visibility
     * and a "settings" object that maps setting names to values. A current file has neither.
     */
    public static void applyLegacy(Object legacy, BooleanValue visible, List<Setting> settings) {
        if (!(legacy instanceof Map<?, ?> map)) return;
        if (map.get("show_in_active_modules") instanceof Boolean shown) visible.set(shown);
        if (!(map.get("settings") instanceof Map<?, ?> values)) return;
        for (Setting setting : settings) {
            Object data = values.get(setting.getName());
            if (data != null) setting.load(data);
        }
    }

    /** Registers the loaded key binds with the key manager. */
    public static void syncAfterLoad(List<Setting> settings) {
        for (Setting setting : settings) {
            if (setting instanceof KeyBindSetting bind) bind.register();
            else if (setting instanceof FunctionBindSetting bind) bind.register();
        }
    }

    public static void requestSaveQuietly(Module owner) {
        try {
            ConfigSerializer.requestSave(owner);
        } catch (Exception e) {
            DebugLog.error("Module config save request failed for %s", e, owner.name());
        }
    }
}
