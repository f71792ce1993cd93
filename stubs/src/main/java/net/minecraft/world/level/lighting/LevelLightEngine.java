// Stand-in for the game's light engine of a level (only handed to block rendering).
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
