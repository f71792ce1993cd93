/*
 * Abstract base for named rotation processors that also compute an int tick count from the
 * player's rotation and a given rotation; subclasses supply both the count and the processing.
 */
package dev.loki.lovisual.util.aiming.features.processors.anglesmooth;

import dev.loki.lovisual.util.aiming.data.Rotation;
import dev.loki.lovisual.util.aiming.features.processors.RotationProcessor;
import dev.loki.lovisual.util.aiming.rotation.RotationTarget;

public abstract class AngleSmooth implements RotationProcessor {
    private final String name;

    protected AngleSmooth(final String name) {
        this.name = name;
    }

    public String name() {
        return this.name;
    }

    public abstract int calculateTicks(Rotation playerRotation, Rotation rotation);

    @Override
    public abstract Rotation process(RotationTarget target, Rotation playerRotation, Rotation rotation);
}
