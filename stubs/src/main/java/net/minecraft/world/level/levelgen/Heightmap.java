// Stand-in for the game's per-column height maps.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING, WORLD_SURFACE
    }
}
