// Stand-in for the game's block registry entries.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

import java.util.Set;

public final class Blocks {
    public static final Block AIR = new Block(0.6F, 1.0F, 1.0F, false, false, Set.of());
    public static final Block STONE = new Block(0.6F, 1.0F, 1.0F, true, false, Set.of());
    public static final Block SHORT_GRASS = new VegetationBlock();
    public static final Block OAK_LEAVES = new Block(0.6F, 1.0F, 1.0F, true, false, Set.of(BlockTags.LEAVES));
    public static final Block ICE = new Block(0.98F, 1.0F, 1.0F, true, false, Set.of());
    public static final Block WATER = new Block(0.6F, 1.0F, 1.0F, false, true, Set.of());
    public static final Block LAVA = new Block(0.6F, 1.0F, 1.0F, false, true, Set.of());
    public static final Block COBWEB = new Block(0.6F, 1.0F, 1.0F, false, false, Set.of());
    public static final Block BUBBLE_COLUMN = new BubbleColumnBlock();
    public static final Block LADDER = new LadderBlock(Set.of(BlockTags.CLIMBABLE));
    /**
     * No collision at all here; the game's scaffolding holds up an entity standing on top unless
     * it descends.
     */
    public static final Block SCAFFOLDING = new Block(0.6F, 1.0F, 1.0F, false, false, Set.of(BlockTags.CLIMBABLE));
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock(Set.of());

    private Blocks() {
    }
}
