/*
 * Extraction copies the item entity's onGround flag into its render state; submit then wraps the
 * spin rotation call so ItemPhysic can replace it. With the module absent or disabled the vanilla
 * spin runs unchanged. Otherwise the bob may be undone, a grounded item may be laid flat by a 90
 * degree turn about X in place of spinning, the spin may be dropped in the air, and the item may
 * be halved in size, each by its own setting.
 */
package dev.loki.lovisual.mixins.render.entity.item;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.scene.ItemPhysic;
import dev.loki.lovisual.mixininterface.render.IItemEntityRenderState;

import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;

import org.joml.Quaternionfc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries whether a dropped item lies on the ground into its render state; ItemPhysic then places
 * the item in place of its spin: flat on the ground, turning in the air, without the bob.
 */
@Mixin(ItemEntityRenderer.class)
public class ItemEntityRendererMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/client/renderer/entity/state/ItemEntityRenderState;F)V",
            at = @At("TAIL"))
    private void lovisual$onGround(ItemEntity entity, ItemEntityRenderState state, float partialTick, CallbackInfo ci) {
        if (state instanceof IItemEntityRenderState extension) {
            extension.lovisual$setOnGround(entity.onGround());
        }
    }

    @WrapOperation(method = "submit(Lnet/minecraft/client/renderer/entity/state/ItemEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;mulPose(Lorg/joml/Quaternionfc;)V"))
    private void lovisual$itemPhysic(PoseStack pose, Quaternionfc spin, Operation<Void> original, @Local(argsOnly = true) ItemEntityRenderState state) {
        ItemPhysic physic = Modules.get(ItemPhysic.class);
        if (physic == null || !physic.isEnabled()) {
            original.call(pose, spin);
            return;
        }
        // A state lacking the extension counts as airborne, so it can never be laid flat.
        boolean onGround = state instanceof IItemEntityRenderState extension && extension.lovisual$isOnGround();
        boolean flat = onGround && physic.shouldLayFlat();
        // The bob the renderer lifted the item by (its sine part) is taken back.
        if (flat || physic.shouldCancelBob()) pose.translate(0.0F, -Mth.sin(state.ageInTicks / 10.0F + state.bobOffset) * 0.1F, 0.0F);
        if (flat) {
            pose.mulPose(Axis.XP.rotationDegrees(90.0F));
        } else if (onGround || physic.shouldSpinInAir()) {
            original.call(pose, spin);
        }
        // Applied after the rotation within the same pose, so the item shrinks to half on every
        // axis about its rotated origin.
        if (physic.shouldReduceSize()) pose.scale(0.5F, 0.5F, 0.5F);
    }
}
