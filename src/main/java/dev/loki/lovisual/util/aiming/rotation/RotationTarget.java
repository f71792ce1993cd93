package dev.loki.lovisual.util.aiming.rotation;

import dev.loki.lovisual.util.aiming.data.Rotation;
import dev.loki.lovisual.util.aiming.features.processors.RotationProcessor;

/**
 * One rotation plan: where to look, how to get there (null snaps at once) and how many ticks the
 * request lives without being renewed.
 */
public class RotationTarget {
    public final Rotation rotation;
    public final RotationProcessor processor;
    public int ticksUntilReset;

    public RotationTarget(Rotation rotation, RotationProcessor processor, int ticksUntilReset) {
        this.rotation = rotation;
        this.processor = processor;
        this.ticksUntilReset = ticksUntilReset;
    }
}
