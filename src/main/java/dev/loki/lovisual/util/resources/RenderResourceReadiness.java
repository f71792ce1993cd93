package dev.loki.lovisual.util.resources;

/**
 * Whether the GPU resources (shaders, pipelines, fonts) are loaded and usable. The client start
 * marks them ready once they are loaded, and not ready while they are being reloaded.
 */
public final class RenderResourceReadiness {
    private static volatile boolean ready;

    private RenderResourceReadiness() {
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean value) {
        ready = value;
    }
}
