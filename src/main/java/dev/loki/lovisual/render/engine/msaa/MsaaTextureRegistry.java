package dev.loki.lovisual.render.engine.msaa;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sample counts of the multisampled GL textures the project creates, by GL texture name.
 */
public final class MsaaTextureRegistry {
    private static final Map<Integer, Integer> SAMPLES = new ConcurrentHashMap<>();

    private MsaaTextureRegistry() {
    }

    public static void register(int glTextureId, int samples) {
        SAMPLES.put(glTextureId, samples);
    }

    public static void unregister(int glTextureId) {
        SAMPLES.remove(glTextureId);
    }

    /** The recorded sample count, or 1 for a texture that is unknown or not multisampled. */
    public static int getSamples(int glTextureId) {
        return SAMPLES.getOrDefault(glTextureId, 1);
    }
}
