/*
 * Static helpers for module key bindings: creating a default bind setting, registering named
 * action binds into a module's lookup map and settings list together, and querying KeyManager for
 * press or hold state. The query helpers fold a false enabled flag or a null setting into a plain
 * false, so callers need no guards of their own.
 */
package dev.loki.lovisual.features.module.module;

import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.FunctionBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.util.input.KeyManager;

import java.util.List;
import java.util.Map;

public final class ModuleBinds {

    private ModuleBinds() {
    }

    public static KeyBindSetting createKeyBindSetting() {
        // Config name is "bind", with "NONE" as the unbound default key.
        return new KeyBindSetting(new KeyBindValue("bind", "NONE"));
    }

    /**
     * Adds the new setting under name to actions and appends it to settings; reusing a name
     * replaces the map entry but leaves both settings in the list.
     */
    public static FunctionBindSetting registerAction(Map<String, FunctionBindSetting> actions,
                                                     List<Setting> settings,
                                                     String name,
                                                     String defaultKey,
                                                     BindMode mode) {
        FunctionBindSetting setting = new FunctionBindSetting(name, defaultKey, mode);
        actions.put(name, setting);
        settings.add(setting);
        return setting;
    }

    /**
     * Short-circuits, so KeyManager is only queried when enabled is true and setting is non-null.
     */
    public static boolean isPressedOnce(boolean enabled, FunctionBindSetting setting) {
        return enabled && setting != null && KeyManager.wasPressed(setting.getBindingName());
    }

    public static boolean isHeld(boolean enabled, FunctionBindSetting setting) {
        return enabled && setting != null && KeyManager.isHeld(setting.getBindingName());
    }

    /**
     * Falls back to "NONE", the same text as the unbound default, when no setting is given.
     */
    public static String actionKey(FunctionBindSetting setting) {
        return setting == null ? "NONE" : setting.get();
    }
}
