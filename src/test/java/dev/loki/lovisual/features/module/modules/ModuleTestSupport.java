/*
 * Shared setup for module tests: it points the game directory at a scratch path, creates the
 * client, activates the lifecycle and initialises the module manager. It also looks up a module's
 * config value by name and reads the last chat line.
 */
package dev.loki.lovisual.features.module.modules;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

/** Starts the client's module part the way the entrypoint does, in a scratch game directory. */
final class ModuleTestSupport {
    private ModuleTestSupport() {
    }

    static Minecraft start(Path gameDir) {
        // The property is set before the client and manager are created, so config paths resolve
        // under the temporary directory.
        System.setProperty("fabric.gameDir", gameDir.toString());
        Minecraft mc = new Minecraft();
        Lifecycle.activate();
        ModuleManager.init();
        return mc;
    }

    @SuppressWarnings("unchecked")
    static <T> ConfigValue<T> value(Module module, String name) {
        // The unchecked cast trusts the caller's type, and a name that matches no value throws
        // from orElseThrow.
        return (ConfigValue<T>) module.getConfigValues().stream()
                .filter(v -> v.getName().equals(name)).findFirst().orElseThrow();
    }

    static String lastChat() {
        var lines = CommandOutput.recentMessages();
        // Gives an empty string when no chat output has been recorded yet.
        return lines.isEmpty() ? "" : lines.getLast().text().getString();
    }
}
