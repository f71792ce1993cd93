/*
 * Comparator over rotations that also picks a preferred point on a box, given eye position and a
 * range.
 */
package dev.loki.lovisual.util.aiming.preference;

import dev.loki.lovisual.util.aiming.data.Rotation;

import java.util.Comparator;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface RotationPreference extends Comparator<Rotation> {
    Vec3 getPreferredSpotOnBox(AABB box, Vec3 eyes, double range);
}
