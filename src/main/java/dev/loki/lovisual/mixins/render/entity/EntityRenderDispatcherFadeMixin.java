/*
 * Opens a view-obstruction fade context at the start of each entity submission whose render state
 * carries fade data, and closes it when submission returns, so code running in between can read
 * that entity's fade.
 */
package dev.loki.lovisual.mixins.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.render.fade.ViewObstructionFadeContext;
import dev.loki.lovisual.render.fade.ViewObstructionFadeState;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Brackets each entity's submission with the view-obstruction fade of its render state. */
@Mixin(EntityRenderDispatcher.class)
public class EntityRenderDispatcherFadeMixin {
    @Inject(method = "submit", at = @At("HEAD"))
    private void lovisual$beginViewObstructionFade(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                                                   PoseStack poseStack, SubmitNodeCollector collector, CallbackInfo ci) {
        // States without fade data open nothing here, yet the end hook below still runs for them.
        if (state instanceof ViewObstructionFadeState fadeState) ViewObstructionFadeContext.begin(fadeState);
    }

    @Inject(method = "submit", at = @At("RETURN"))
    private void lovisual$endViewObstructionFade(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                                                 PoseStack poseStack, SubmitNodeCollector collector, CallbackInfo ci) {
        // Runs at each return of submit whatever the state type, so no context opened above
        // outlives a normally returning submission.
        ViewObstructionFadeContext.end();
    }
}
