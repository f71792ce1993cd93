/*
 * Maps a rotation to a new one, given the target and the player's current rotation.
 */
package dev.loki.lovisual.util.aiming.features.processors;

import dev.loki.lovisual.util.aiming.data.Rotation;
import dev.loki.lovisual.util.aiming.rotation.RotationTarget;

public interface RotationProcessor {
    Rotation process(RotationTarget target, Rotation playerRotation, Rotation rotation);
}
