/*
 * Before the held-item layer submits an arm's item, the Knife module is offered the item, arm,
 * pose, collector and light. When it returns true the vanilla submission for that arm is
 * cancelled; otherwise vanilla proceeds unchanged. The hook runs per arm, so each hand is decided
 * separately.
 */
package dev.loki.lovisual.mixins.render.knife;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.knife.Knife;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the Knife module draw a held knife in third person in place of the vanilla item.
 */
@Mixin(ItemInHandLayer.class)
public abstract class KnifeThirdPersonMixin {

    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void lovisual$knifeThirdPerson(ArmedEntityRenderState state, ItemStackRenderState itemState, ItemStack item,
                                           HumanoidArm arm, PoseStack matrices, SubmitNodeCollector queue, int light,
                                           CallbackInfo ci) {
        Knife knife = Modules.get(Knife.class);
        // With the module absent nothing is offered and vanilla always draws the item.
        if (knife != null && knife.renderThirdPerson(item, arm, matrices, queue, light)) {
            ci.cancel();
        }
    }
}
