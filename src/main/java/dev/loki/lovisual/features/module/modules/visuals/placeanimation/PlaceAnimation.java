package dev.loki.lovisual.features.module.modules.visuals.placeanimation;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Place Animation — slides freshly placed blocks in from behind, with a slight
 * tilt and a little starting scale.
 */
@ModuleInfo(id = "placeanimation", displayName = "Place Animation", aliases = "placeanimation", category = ModuleCategory.VISUALS)
public class PlaceAnimation extends Module {

    /**
     * Duration is in ticks. Progress divides by duration + 1, so the default of 3 reaches full
     * progress after 4 ticks.
     */
    private final NumberValue<Integer> duration = num("placeAnimationDuration", "duration", 3, 1, 12);
    private final NumberValue<Float> slide = num("placeAnimationSlide", "slide", 1.0f, 0.0f, 4.0f);
    private final NumberValue<Float> tilt = num("placeAnimationTilt", "tilt", 6.0f, 0.0f, 45.0f);
    private final NumberValue<Float> startScale = num("placeAnimationStartScale", "start_scale", 1.0f, 0.1f, 1.0f);
    private final BooleanValue blockEntities = bool("placeAnimationBlockEntities", "block_entities", false);

    private final PlaceAnimations animations = new PlaceAnimations();

    @Override
    public void onTick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        animations.tick(level);
    }

    @Override
    public void onDisable() {
        // Clearing reveals every hidden block in the current level, so no model stays invisible
        // once the module is turned off.
        animations.clear();
    }

    /**
     * Hook called when a block is placed; starts an animation if the module is
     * enabled and the block qualifies.
     */
    public void onBlockPlaced(ClientLevel level, BlockPos pos, BlockState state, Player player, InteractionHand hand) {
        // A null player is rejected because the slide direction and side are both read from the
        // placing player.
        if (!isEnabled() || player == null || !isAnimatable(level, pos, state)) {
            return;
        }
        // Settings are copied into Params here, so changing them only affects blocks placed
        // afterwards.
        PlacedBlock.Params params = new PlacedBlock.Params(
                duration.get(),
                slide.get(),
                (float) Math.toRadians(tilt.get()),
                startScale.get());
        animations.start(level, pos, state, player, hand, params, blockEntities.get());
    }

    /** Whether the block model at this position is currently hidden while its animation is drawn. */
    public boolean isHidden(BlockPos pos) {
        return animations.isHidden(pos);
    }

    /** Submits each active block as an animated moving-block element. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, float tickDelta) {
        if (!isEnabled()) {
            return;
        }
        animations.submit(poseStack, collector, tickDelta);
    }

    /** Applies an animation transform to a block entity as it submits. */
    public void applyBlockEntity(BlockPos pos, PoseStack poseStack, float tickDelta) {
        if (!isEnabled()) {
            return;
        }
        animations.applyBlockEntity(pos, poseStack, tickDelta);
    }

    /** Excludes beds, doors, tall plants, double chests and blocks without a collision shape. */
    private static boolean isAnimatable(ClientLevel level, BlockPos pos, BlockState state) {
        // Beds, doors, tall plants and double chests span two positions, and only the placed
        // position would animate.
        if (state.is(BlockTags.BEDS)) {
            return false;
        }
        if (state.getBlock() instanceof DoorBlock) {
            return false;
        }
        if (state.getBlock() instanceof DoublePlantBlock) {
            return false;
        }
        if (state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            return false;
        }
        return !state.getCollisionShape(level, pos).isEmpty();
    }
}
