package dev.loki.lovisual.config.io;

import com.google.gson.JsonObject;

import dev.loki.lovisual.config.definition.ConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.features.module.core.Module;

/**
 * The JSON config format, used by modules and JsonConfigObjects.
 */
public final class ConfigGsonSupport {

    private ConfigGsonSupport() {
    }

    /**
     * Fills the module's values (legacy value names included), hands the whole file to the
     * module's legacy migration and lets its settings catch up with the loaded values.
     */
    public static void loadModule(ConfigObject obj) {
        JsonObject root = ConfigJson5Support.read(ConfigFilePaths.fileOf(obj), false);
        if (root == null) return;
        ConfigJson5Support.applyValues(obj, root);
        if (obj instanceof Module module) {
            module.applyLegacy(ConfigJson5Support.toPlain(root));
            module.sync();
        }
    }

    /** Reads one value from the object's file, e.g. a setting added after the file was loaded. */
    public static void loadValue(ConfigObject obj, ConfigValue<?> value) {
        JsonObject root = ConfigJson5Support.read(ConfigFilePaths.fileOf(obj), false);
        if (root != null && root.has(value.getName())) value.fromJson(ConfigJson5Support.toPlain(root.get(value.getName())));
    }

    public static void loadJson(ConfigObject obj) {
        JsonObject root = ConfigJson5Support.read(ConfigFilePaths.fileOf(obj), false);
        if (root != null) ConfigJson5Support.applyValues(obj, root);
    }

    public static ConfigSaveScheduler.PendingWrite buildModuleWrite(ConfigObject obj) {
        return buildJsonWrite(obj);
    }

    public static ConfigSaveScheduler.PendingWrite buildJsonWrite(ConfigObject obj) {
        String text = ConfigJson5Support.GSON.toJson(ConfigJson5Support.valuesToJson(obj));
        return new ConfigSaveScheduler.PendingWrite(ConfigFilePaths.fileOf(obj), text);
    }
}
