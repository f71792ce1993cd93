/*
 * Loads the static HUD elements from the nondraggable impl package at most once, through
 * `HudElementAutoLoader`. `init` guards with its own flag, and `ensureLoaded` is synchronized.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable;

import dev.loki.lovisual.features.gui.hud.registry.HudElementAutoLoader;

public enum StaticHudElementBootstrap {
    ;

    private static boolean initialized;
    private static boolean loaded;

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ensureLoaded();
    }

    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        // The flag is set before loading and every `Throwable` is swallowed, so a failed load is
        // never retried.
        loaded = true;
        try {
            HudElementAutoLoader.loadStatic("dev.loki.lovisual.features.gui.hud.nondraggable.impl");
        } catch (Throwable ignored) {
        }
    }
}
