/*
 * Adds PlaceAnimation's own submissions after the level renderer has submitted its entities. It
 * passes along the same pose stack and collector, so the animated blocks go into the same batch as
 * the entities.
 */
package dev.loki.lovisual.mixins.render.placeanimation;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.placeanimation.PlaceAnimation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * PlaceAnimation: the animated blocks are submitted with the level's entities.
 */
@Mixin(LevelRenderer.class)
public class PlaceAnimationLevelMixin {

    /**
     * TAIL runs after the method's own entity submissions, so everything queued here follows them
     * in the collector.
     */
    @Inject(method = "submitEntities", at = @At("TAIL"))
    private void lovisual$submitPlaced(PoseStack poseStack, LevelRenderState state, SubmitNodeCollector collector, CallbackInfo ci) {
        PlaceAnimation animation = Modules.get(PlaceAnimation.class);
        // Without a PlaceAnimation module nothing extra is submitted. The partial tick lets the
        // module interpolate between ticks.
        if (animation != null) animation.submit(poseStack, collector, Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
    }
}
