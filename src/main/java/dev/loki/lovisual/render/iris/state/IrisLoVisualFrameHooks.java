package dev.loki.lovisual.render.iris.state;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Where the project's world rendering runs relative to an Iris shader pack's passes.
 */
public final class IrisLoVisualFrameHooks {
    private static final boolean IRIS_LOADED = FabricLoader.getInstance().isModLoaded("iris");

    private static boolean afterFinalization;

    private IrisLoVisualFrameHooks() {
    }

    /** True while the world pass runs after the shader pack's final pass (never without Iris). */
    public static boolean isRenderingAfterIrisFinalization() {
        return IRIS_LOADED && afterFinalization;
    }

    /** Set by the Iris pipeline hooks around the final pass. */
    public static void setRenderingAfterIrisFinalization(boolean value) {
        afterFinalization = value;
    }
}
