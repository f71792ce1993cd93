// Stand-in for the game's walk over the block collision shapes inside a box (only the target of a mixin).
package net.minecraft.world.level;

public class BlockCollisions {
}
