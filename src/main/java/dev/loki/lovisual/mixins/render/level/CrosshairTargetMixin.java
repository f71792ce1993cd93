/*
 * At the end of pick, the current hit result and targeted entity are wrapped in a
 * CrosshairTargetUpdateEvent, posted, and written back from the event, so a listener's replacement
 * becomes the game's crosshair target.
 */
package dev.loki.lovisual.mixins.render.level;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.entity.CrosshairTargetUpdateEvent;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After the game picks what the crosshair targets, CrosshairTargetUpdateEvent listeners may
 * replace the hit and the targeted entity.
 */
@Mixin(Minecraft.class)
public class CrosshairTargetMixin {

    @Inject(method = "pick", at = @At("TAIL"))
    private void lovisual$crosshairTarget(float tickDelta, CallbackInfo ci) {
        // Without listeners the event is neither built nor posted, and the picked target stays as
        // vanilla set it.
        if (!Events.BUS.hasListeners(CrosshairTargetUpdateEvent.class)) return;
        Minecraft mc = Minecraft.getInstance();
        CrosshairTargetUpdateEvent event = new CrosshairTargetUpdateEvent(tickDelta, mc.hitResult, mc.crosshairPickEntity);
        Events.BUS.post(event);
        mc.hitResult = event.getHitResult();
        mc.crosshairPickEntity = event.getTargetedEntity();
    }
}
