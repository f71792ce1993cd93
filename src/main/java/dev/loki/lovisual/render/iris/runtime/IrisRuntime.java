package dev.loki.lovisual.render.iris.runtime;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Whether an Iris shader pack renders the world. Without Iris loaded it never does.
 */
public final class IrisRuntime {
    private static final boolean IRIS_LOADED = FabricLoader.getInstance().isModLoaded("iris");

    private static boolean shaderpackActive;

    private IrisRuntime() {
    }

    public static boolean isShaderpackRendererActive() {
        return IRIS_LOADED && shaderpackActive;
    }

    /** Set by the Iris hooks when a pack's pipeline is created or destroyed. */
    public static void setShaderpackRendererActive(boolean active) {
        shaderpackActive = active;
    }
}
