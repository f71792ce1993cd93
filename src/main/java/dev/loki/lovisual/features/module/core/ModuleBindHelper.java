/*
 * Holds a module's own key bind plus a table of extra action binds keyed by name, and hands
 * creation and press or hold checks to ModuleBinds. Actions must be registered through action or
 * addAction before the name-based queries can find them. A name that was never registered is
 * looked up as null and passed on to ModuleBinds as is. findConfig searches a given settings list
 * for a config value by its name.
 */
package dev.loki.lovisual.features.module.core;

import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.FunctionBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.module.module.ModuleBinds;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ModuleBindHelper {
    private final Module owner;
    private final KeyBindSetting keyBind;
    /**
     * A LinkedHashMap keeps registration order, so actionSettings returns actions in the order the
     * module declared them.
     */
    private final Map<String, FunctionBindSetting> actions = new LinkedHashMap<>();

    ModuleBindHelper(Module owner) {
        this.owner = owner;
        this.keyBind = ModuleBinds.createKeyBindSetting();
    }

    KeyBindSetting keyBind() {
        return keyBind;
    }

    /**
     * Returns the live map, so callers that change it change this helper's state.
     */
    Map<String, FunctionBindSetting> actions() {
        return actions;
    }

    Collection<FunctionBindSetting> actionSettings() {
        // The view is read-only but not a snapshot, so actions registered later still show up in
        // it.
        return Collections.unmodifiableCollection(actions.values());
    }

    void setDefaultBind(String key) {
        keyBind.setKeyByName(key);
    }

    FunctionBindSetting action(String name, String def, BindMode defMode) {
        // Passes both the action map and the owner's settings list to ModuleBinds and returns the
        // setting it produces; the action defaults to PRESS mode when the two-argument overload is
        // used.
        return ModuleBinds.registerAction(actions, owner.getSettings(), name, def, defMode);
    }

    FunctionBindSetting action(String name, String def) {
        return action(name, def, BindMode.PRESS);
    }

    void addAction(String name, String def, BindMode defMode) {
        // Same as action but drops the returned setting, for callers that only need the
        // registration.
        action(name, def, defMode);
    }

    void addAction(String name, String def) {
        action(name, def);
    }

    boolean isPressedOnce(String name, boolean usable) {
        // An unknown name makes the map return null, which is handed to ModuleBinds unchanged.
        return ModuleBinds.isPressedOnce(usable, actions.get(name));
    }

    boolean isHeld(String name, boolean usable) {
        return ModuleBinds.isHeld(usable, actions.get(name));
    }

    String actionKey(String name) {
        return ModuleBinds.actionKey(actions.get(name));
    }

    ConfigValue<?> findConfig(String name, List<Setting> settings) {
        // A null or blank name returns null without scanning; otherwise the first setting whose
        // config value has an equal name wins, and settings without a config value are skipped.
        if (name == null || name.isBlank()) {
            return null;
        }
        for (Setting setting : settings) {
            ConfigValue<?> value = setting.getConfigValue();
            if (value != null && name.equals(value.getName())) {
                return value;
            }
        }
        return null;
    }
}
