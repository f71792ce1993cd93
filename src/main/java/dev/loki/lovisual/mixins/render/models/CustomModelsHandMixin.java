/*
 * During an avatar's render-state extraction, the model CustomModels picks for it is stored in the
 * state, or null without the module, for the render mixin to read later. Both first-person hand
 * methods share one helper that, when the module wants hands from the model, submits the chosen
 * hand itself and cancels vanilla's arm.
 */
package dev.loki.lovisual.mixins.render.models;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.models.CustomModelState;
import dev.loki.lovisual.features.module.modules.visuals.models.CustomModels;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Custom Models: each player's render state carries the model chosen for it; the first-person
 * arms are drawn from the chosen model in place of the player's.
 */
@Mixin(AvatarRenderer.class)
public class CustomModelsHandMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("TAIL"))
    private void lovisual$customModel(Avatar avatar, AvatarRenderState state, float partialTick, CallbackInfo ci) {
        CustomModels models = Modules.get(CustomModels.class);
        // Written on every extraction, as null when the module is absent, so a reused state never
        // keeps an earlier player's model.
        if (state instanceof CustomModelState custom) custom.lovisual$setCustomModel(models == null ? null : models.modelFor(avatar));
    }

    @Inject(method = "renderRightHand", at = @At("HEAD"), cancellable = true)
    private void lovisual$rightHand(PoseStack stack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve,
                                    CallbackInfo ci) {
        lovisual$hand(stack, collector, light, true, ci);
    }

    @Inject(method = "renderLeftHand", at = @At("HEAD"), cancellable = true)
    private void lovisual$leftHand(PoseStack stack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve,
                                   CallbackInfo ci) {
        lovisual$hand(stack, collector, light, false, ci);
    }

    @Unique
    private static void lovisual$hand(PoseStack stack, SubmitNodeCollector collector, int light, boolean right, CallbackInfo ci) {
        CustomModels models = Modules.get(CustomModels.class);
        // Returning before the cancel leaves vanilla's arm to draw as usual.
        if (models == null || !models.handFromModel()) return;
        models.submitHand(stack, collector, light, right);
        ci.cancel();
    }
}
