/*
 * Post-processes vanilla's choice of which first-person hands to draw. HoldMyItems' forced mode
 * wins outright with both hands; otherwise AlwaysVisibleHand maps vanilla's two flags to its own
 * pair, which is turned back into a selection.
 */
package dev.loki.lovisual.mixins.render.item;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.held.AlwaysVisibleHand;
import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer.HandRenderSelection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * AlwaysVisibleHand: the chosen hands stay drawn in first person while the other hand is used;
 * HoldMyItems' always_hands draws both.
 */
@Mixin(ItemInHandRenderer.class)
public class HandRenderSelectionMixin {

    @ModifyReturnValue(method = "evaluateWhichHandsToRender", at = @At("RETURN"))
    private static HandRenderSelection lovisual$alwaysVisibleHand(HandRenderSelection vanilla) {
        HoldMyItems holdMyItems = Modules.get(HoldMyItems.class);
        if (holdMyItems != null && holdMyItems.forcesBothHands()) return HandRenderSelection.RENDER_BOTH_HANDS;
        AlwaysVisibleHand hand = Modules.get(AlwaysVisibleHand.class);
        if (hand == null) return vanilla;
        boolean[] pick = hand.select(vanilla.renderMainHand, vanilla.renderOffHand);
        if (pick[0] && pick[1]) return HandRenderSelection.RENDER_BOTH_HANDS;
        // The pair has no case for neither hand: pick {false, false} falls through to
        // RENDER_OFF_HAND_ONLY, and {true, false} gives RENDER_MAIN_HAND_ONLY.
        return pick[0] ? HandRenderSelection.RENDER_MAIN_HAND_ONLY : HandRenderSelection.RENDER_OFF_HAND_ONLY;
    }
}
