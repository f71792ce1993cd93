package dev.loki.lovisual.api.v0.client;

import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;

/**
 * The client-side API addons reach through their contexts.
 */
public final class LoVisualClientApi {
    private static final LoVisualClientApi INSTANCE = new LoVisualClientApi();

    private LoVisualClientApi() {
    }

    public static LoVisualClientApi get() {
        return INSTANCE;
    }

    /** A registered module by name (any case), or null. */
    public Module module(String name) {
        return ModuleManager.get(name);
    }
}
