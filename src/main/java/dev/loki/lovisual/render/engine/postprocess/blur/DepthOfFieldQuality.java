/*
 * Maps each depth-of-field quality level to its config id and a tap count.
 */
package dev.loki.lovisual.render.engine.postprocess.blur;

import dev.loki.lovisual.config.values.mode.EnumValue;

/**
 * Depth-of-field sample counts; the shader clamps taps to 1..64.
 */
public enum DepthOfFieldQuality implements EnumValue.IdProvider {
    LOW("low", 12),
    MEDIUM("medium", 24),
    HIGH("high", 48);

    private final String id;
    private final int taps;

    DepthOfFieldQuality(String id, int taps) {
        this.id = id;
        this.taps = taps;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * The sample count of this level; each step up doubles it, 12 to 24 to 48.
     */
    public int taps() {
        return taps;
    }
}
