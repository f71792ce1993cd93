package dev.loki.lovisual.mixins.entity;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.movement.PlayerStepSuccessEvent;
import dev.loki.lovisual.events.impl.player.PlayerMoveEvent;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * The local player's movement events: each move (PlayerMoveEvent may change or cancel it) and a
 * step that lifted the player (PlayerStepSuccessEvent).
 */
@Mixin(Entity.class)
public class EntityMoveEventsMixin {

    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private Vec3 lovisual$playerMove(Vec3 movement, @Local(argsOnly = true) MoverType type) {
        if (!((Object) this instanceof LocalPlayer) || !Events.BUS.hasListeners(PlayerMoveEvent.class)) return movement;
        PlayerMoveEvent event = new PlayerMoveEvent(type, movement);
        Events.BUS.post(event);
        return event.isCancelled() ? Vec3.ZERO : event.getMovement();
    }

    @ModifyReturnValue(method = "collide", at = @At("RETURN"))
    private Vec3 lovisual$playerStepSuccess(Vec3 adjusted, @Local(argsOnly = true) Vec3 movement) {
        // A step: the collision lifted the player higher than it asked to move.
        if ((Object) this instanceof LocalPlayer && adjusted.y > Math.max(movement.y, 0.0)) {
            Events.BUS.post(new PlayerStepSuccessEvent(adjusted));
        }
        return adjusted;
    }
}
