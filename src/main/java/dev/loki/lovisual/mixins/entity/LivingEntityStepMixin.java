/*
 * Lets PlayerStepEvent listeners change the maximum step-up height of the local player, applied to
 * the value maxUpStep returns.
 */
package dev.loki.lovisual.mixins.entity;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.movement.PlayerStepEvent;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets PlayerStepEvent listeners change how high the local player steps up.
 */
@Mixin(LivingEntity.class)
public class LivingEntityStepMixin {

    @ModifyReturnValue(method = "maxUpStep", at = @At("RETURN"))
    private float lovisual$playerStep(float height) {
        // Other living entities, and the local player when no one listens, keep vanilla's height
        // unchanged.
        if (!((Object) this instanceof LocalPlayer) || !Events.BUS.hasListeners(PlayerStepEvent.class)) return height;
        PlayerStepEvent event = new PlayerStepEvent(height);
        Events.BUS.post(event);
        // Listeners may raise or lower the height; the value they leave is what collision uses.
        return event.getHeight();
    }
}
