// Stand-in for the game's read access to blocks that collision checks ask for shapes.
package net.minecraft.world.level;

public interface CollisionGetter extends BlockGetter {
}
