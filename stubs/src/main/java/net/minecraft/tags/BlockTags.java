// Stand-in for the game's block tags.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Keys carry no registry, unlike the game's.
     */
    public static final TagKey<Block> CLIMBABLE = new TagKey<>("climbable");
    public static final TagKey<Block> CAN_GLIDE_THROUGH = new TagKey<>("can_glide_through");
    public static final TagKey<Block> LEAVES = new TagKey<>("leaves");

    private BlockTags() {
    }

    public static final TagKey<Block> BEDS = new TagKey<>("beds");
}
