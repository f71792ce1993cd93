// Stand-in for the game's per-entity partial tick, used to interpolate waypoint positions.
package net.minecraft.world.waypoints;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface PartialTickSupplier {
    float apply(Entity entity);
}
