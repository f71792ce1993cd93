package dev.loki.lovisual.mixins.render.placeanimation;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.placeanimation.PlaceAnimation;

import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * PlaceAnimation: while a placed block animates, the chunk mesh is compiled without it (its
 * neighbours draw the faces towards it), so only the animated block shows.
 */
@Mixin(RenderSectionRegion.class)
public class PlaceAnimationChunkMixin {

    @Inject(method = "getBlockState", at = @At("HEAD"), cancellable = true)
    private void lovisual$hidePlaced(BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        PlaceAnimation animation = Modules.get(PlaceAnimation.class);
        if (animation != null && animation.isHidden(pos)) cir.setReturnValue(Blocks.AIR.defaultBlockState());
    }
}
