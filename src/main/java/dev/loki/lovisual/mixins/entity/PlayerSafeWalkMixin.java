/*
 * Lets PlayerSafeWalkEvent listeners decide whether the local player is kept on the ground surface
 * at edges, by rewriting what isStayingOnGroundSurface returns.
 */
package dev.loki.lovisual.mixins.entity;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.movement.PlayerSafeWalkEvent;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets PlayerSafeWalkEvent listeners keep the local player from walking off edges.
 */
@Mixin(Player.class)
public class PlayerSafeWalkMixin {

    @ModifyReturnValue(method = "isStayingOnGroundSurface", at = @At("RETURN"))
    private boolean lovisual$safeWalk(boolean staying) {
        if (!((Object) this instanceof LocalPlayer) || !Events.BUS.hasListeners(PlayerSafeWalkEvent.class)) return staying;
        PlayerSafeWalkEvent event = new PlayerSafeWalkEvent();
        // The event starts from vanilla's answer, so if no listener changes it, behaviour stays as
        // vanilla decided.
        event.setSafeWalk(staying);
        Events.BUS.post(event);
        // The listeners' final value replaces vanilla's, so a listener can also turn staying off.
        return event.isSafeWalk();
    }
}
