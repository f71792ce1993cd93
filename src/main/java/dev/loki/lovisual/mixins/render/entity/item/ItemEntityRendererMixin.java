package dev.loki.lovisual.mixins.render.entity.item;

import dev.loki.lovisual.mixininterface.render.IItemEntityRenderState;

import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries whether a dropped item lies on the ground into its render state.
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
}
