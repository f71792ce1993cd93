/*
 * After a block item's place call returns, a placement that consumed the action on a client level
 * is passed to the PlaceAnimation module with the clicked position, the block state now there, the
 * player and the hand. The module is looked up on each placement, so nothing runs while that
 * lookup yields null.
 */
package dev.loki.lovisual.mixins.player;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.placeanimation.PlaceAnimation;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A block the client placed starts its place animation (PlaceAnimation).
 */
@Mixin(BlockItem.class)
public class BlockItemPlaceMixin {

    @Inject(method = "place", at = @At("RETURN"))
    private void lovisual$placeAnimation$onPlaced(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // Failed or passed placements and non-client levels are skipped; the ClientLevel pattern
        // binding also supplies the level that the block state is read from below.
        if (!cir.getReturnValue().consumesAction() || !(context.getLevel() instanceof ClientLevel level)) return;
        PlaceAnimation animation = Modules.get(PlaceAnimation.class);
        if (animation == null) return;
        BlockPos pos = context.getClickedPos();
        animation.onBlockPlaced(level, pos, level.getBlockState(pos), context.getPlayer(), context.getHand());
    }
}
