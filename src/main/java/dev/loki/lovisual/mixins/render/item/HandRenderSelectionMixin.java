package dev.loki.lovisual.mixins.render.item;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.held.AlwaysVisibleHand;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer.HandRenderSelection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * AlwaysVisibleHand: the chosen hands stay drawn in first person while the other hand is used.
 */
@Mixin(ItemInHandRenderer.class)
public class HandRenderSelectionMixin {

    @ModifyReturnValue(method = "evaluateWhichHandsToRender", at = @At("RETURN"))
    private static HandRenderSelection lovisual$alwaysVisibleHand(HandRenderSelection vanilla) {
        AlwaysVisibleHand hand = Modules.get(AlwaysVisibleHand.class);
        if (hand == null) return vanilla;
        boolean main = hand.renderMainHand(vanilla.renderMainHand);
        boolean off = hand.renderOffHand(vanilla.renderOffHand);
        if (main && off) return HandRenderSelection.RENDER_BOTH_HANDS;
        if (main) return HandRenderSelection.RENDER_MAIN_HAND_ONLY;
        return off ? HandRenderSelection.RENDER_OFF_HAND_ONLY : vanilla;
    }
}
