// Stand-in for the game's two-block-tall plant.
package net.minecraft.world.level.block;

public class DoublePlantBlock extends VegetationBlock {
}
