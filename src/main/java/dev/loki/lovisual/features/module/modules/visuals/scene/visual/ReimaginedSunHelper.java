/*
 * Gives access to the sun glare toggle and the size, glow and intensity settings. The values are
 * returned exactly as stored, read on each call, with no clamping or caching.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;

final class ReimaginedSunHelper {
    private final BooleanValue glareEnabled;
    private final NumberValue<Float> size;
    private final NumberValue<Float> glow;
    private final NumberValue<Float> intensity;

    ReimaginedSunHelper(BooleanValue glareEnabled,
                        NumberValue<Float> size,
                        NumberValue<Float> glow,
                        NumberValue<Float> intensity) {
        this.glareEnabled = glareEnabled;
        this.size = size;
        this.glow = glow;
        this.intensity = intensity;
    }

    /**
     * Unlike the skybox values, none of these is limited to a range here, so callers see whatever
     * the settings hold.
     */
    boolean isGlareEnabled() { return glareEnabled.get(); }

    float getSize() { return size.get(); }

    float getGlow() { return glow.get(); }

    float getIntensity() { return intensity.get(); }
}
