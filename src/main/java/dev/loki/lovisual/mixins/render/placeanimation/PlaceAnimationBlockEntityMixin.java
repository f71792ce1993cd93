/*
 * Hooks the block entity dispatcher just before it hands a block entity's render state to that
 * entity's renderer. At that point PlaceAnimation can alter the pose stack for the entity's block
 * position, so chests, signs and other block entities move and scale with the animated block they
 * belong to.
 */
package dev.loki.lovisual.mixins.render.placeanimation;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.placeanimation.PlaceAnimation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * PlaceAnimation: a freshly placed block entity (chest, sign, ...) follows its block's animation.
 */
@Mixin(BlockEntityRenderDispatcher.class)
public class PlaceAnimationBlockEntityMixin {

    /**
     * The injection point is the renderer's submit call inside the dispatcher's submit, so pose
     * stack changes made here are in place when the renderer draws.
     */
    @Inject(method = "submit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/blockentity/BlockEntityRenderer;submit(Lnet/minecraft/client/renderer/blockentity/state/BlockEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V"))
    private void lovisual$followPlaced(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                       CameraRenderState camera, CallbackInfo ci) {
        PlaceAnimation animation = Modules.get(PlaceAnimation.class);
        // The partial tick comes from the game-time delta tracker with false passed, the same call
        // PlaceAnimationLevelMixin uses. Both hooks therefore take their sub-tick time from one
        // source.
        if (animation != null) animation.applyBlockEntity(state.blockPos, poseStack, Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
    }
}
