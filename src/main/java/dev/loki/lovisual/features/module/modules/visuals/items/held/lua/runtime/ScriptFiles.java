/*
 * Finds Lua scripts by name, using a user file "<name>.lua" in the lovisual/holdmyitems config
 * directory first and falling back to a bundled classpath resource of the same name. stamp reports
 * the file's modification time in milliseconds, 0 for an allowed bundled resource and -1 when
 * neither source applies. read returns the script text from the same lookup, or null.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScriptFiles {

    private static final Logger LOG = LoggerFactory.getLogger(ScriptFiles.class);

    private ScriptFiles() {
    }

    public static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("lovisual").resolve("holdmyitems");
    }

    /**
     * If the file exists but its time cannot be read, this returns -1 without trying the resource.
     * A bundled script always reports the constant 0.
     */
    public static long stamp(String name, boolean builtinAllowed) {
        Path file = dir().resolve(name + ".lua");
        try {
            if (Files.isRegularFile(file)) {
                return Files.getLastModifiedTime(file).toMillis();
            }
        } catch (IOException e) {
            return -1L;
        }
        return builtinAllowed && ScriptFiles.class.getResource(resource(name)) != null ? 0L : -1L;
    }

    /**
     * Unlike stamp, this has no builtinAllowed flag, so it falls back to the resource even when
     * stamp would report -1. An IOException from either source is logged and gives null, the same
     * result as a missing script.
     */
    public static String read(String name) {
        Path file = dir().resolve(name + ".lua");
        try {
            if (Files.isRegularFile(file)) {
                return Files.readString(file, StandardCharsets.UTF_8);
            }
            try (InputStream in = ScriptFiles.class.getResourceAsStream(resource(name))) {
                return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LOG.warn("Cannot read HoldMyItems script {}: {}", name, e.getMessage());
            return null;
        }
    }

    /**
     * The leading slash makes getResource resolve from the classpath root instead of this class's
     * package.
     */
    private static String resource(String name) {
        return "/assets/lovisual/holdmyitems/" + name + ".lua";
    }
}
