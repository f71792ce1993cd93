package dev.loki.lovisual.config.io;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.ConfigObject;
import dev.loki.lovisual.config.definition.SettingOwner;

import net.fabricmc.loader.api.FabricLoader;

import java.nio.file.Path;
import java.util.Locale;

/**
 * Where each config object lives: {@code <config dir>/lovisual/<config name>.json} (JSON5 for
 * objects that are not JsonConfigObjects) and {@code lovisual/modules/<module id>.json} for
 * modules, which name themselves only through {@link SettingOwner#name()}.
 */
public final class ConfigFilePaths {

    private ConfigFilePaths() {
    }

    public static Path root() {
        return FabricLoader.getInstance().getConfigDir().resolve("lovisual");
    }

    public static Path fileOf(ConfigObject obj) {
        if (obj instanceof ConfigNameProvider p) {
            return root().resolve(p.getConfigName() + (obj instanceof JsonConfigObject ? ".json" : ".json5"));
        }
        if (obj instanceof SettingOwner owner) {
            return root().resolve("modules").resolve(owner.name() + ".json");
        }
        return root().resolve(obj.getClass().getSimpleName().toLowerCase(Locale.ROOT) + ".json5");
    }
}
