/*
 * Immutable record pairing a rotation with a vector.
 */
package dev.loki.lovisual.util.aiming.data;

import net.minecraft.world.phys.Vec3;

public record RotationWithVector(Rotation rotation, Vec3 vec) {
}
