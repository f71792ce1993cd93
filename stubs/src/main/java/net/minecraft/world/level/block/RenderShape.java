// Stand-in for how the game draws a block: as a baked model, or not at all.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
