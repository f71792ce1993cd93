// Stand-in for the game's block type: movement factors, collision, fluid and tags.
package net.minecraft.world.level.block;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Set;

public class Block {
    private final float friction;
    private final float speedFactor;
    private final float jumpFactor;
    private final boolean hasCollision;
    private final boolean liquid;
    /**
     * Fixed at construction here; the game binds block tags from data packs as they load.
     */
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    public Block(float friction, float speedFactor, float jumpFactor, boolean hasCollision, boolean liquid, Set<TagKey<Block>> tags) {
        this.friction = friction;
        this.speedFactor = speedFactor;
        this.jumpFactor = jumpFactor;
        this.hasCollision = hasCollision;
        this.liquid = liquid;
        this.tags = tags;
        this.defaultState = new BlockState(this);
    }

    public float getFriction() {
        return friction;
    }

    public float getSpeedFactor() {
        return speedFactor;
    }

    public float getJumpFactor() {
        return jumpFactor;
    }

    public boolean hasCollision() {
        return hasCollision;
    }

    public boolean isLiquid() {
        return liquid;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
