/*
 * Forces the game narrator and its hotkey off whenever the main config disables the narrator; the
 * Minecraft overload also clears the client's narrator and swallows any error from doing so.
 */
package dev.loki.lovisual.util;

import dev.loki.lovisual.config.i18n.MainConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.Options;

public enum NarratorBlocker {
    ;

    /**
     * Set while enforce(Options) runs so any nested call to it returns at once instead of setting
     * options again.
     */
    private static boolean applying;

    public static boolean isBlocked() {
        return MainConfig.get().isNarratorDisabled();
    }

    public static void enforce(final Minecraft client) {
        if (!isBlocked() || client == null) return;
        enforce(client.options);
        try {
            client.getNarrator().clear();
        } catch (final Throwable ignored) {}
    }

    public static void enforce(final Options options) {
        if (!isBlocked() || options == null || applying) return;
        applying = true;
        try {
            // Writes only when the value differs, so an already-off setting is left untouched.
            if (options.narrator().get() != NarratorStatus.OFF) {
                options.narrator().set(NarratorStatus.OFF);
            }
            if (options.narratorHotkey().get()) {
                options.narratorHotkey().set(false);
            }
        } finally {
            applying = false;
        }
    }
}
