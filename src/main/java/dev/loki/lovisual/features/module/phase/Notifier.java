package dev.loki.lovisual.features.module.phase;

import dev.loki.lovisual.features.command.util.CommandOutput;

/**
 * Client-side notices from modules, shown as the mod's own chat lines (only this client sees
 * them), in the info or warning tone.
 */
public final class Notifier {
    private Notifier() {
    }

    public static void info(String message) {
        CommandOutput.send(message);
    }

    public static void warning(String message) {
        CommandOutput.warning(message);
    }
}
