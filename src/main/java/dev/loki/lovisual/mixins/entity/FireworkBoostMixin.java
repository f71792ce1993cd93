/*
 * Lets FireworkEvent listeners change the velocity that a firework rocket's tick sets on the
 * living entity it is attached to.
 */
package dev.loki.lovisual.mixins.entity;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.entity.FireworkEvent;

import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Lets FireworkEvent listeners change the velocity a firework gives the gliding player it is
 * attached to.
 */
@Mixin(FireworkRocketEntity.class)
public class FireworkBoostMixin {

    /**
     * Rewrites only the argument of the setDeltaMovement call inside tick, which is the boosted
     * entity's new velocity.
     */
    @ModifyArg(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V"))
    private Vec3 lovisual$fireworkBoost(Vec3 velocity) {
        // With no listener, the event is not built and vanilla's velocity passes through.
        if (!Events.BUS.hasListeners(FireworkEvent.class)) return velocity;
        FireworkEvent event = new FireworkEvent(velocity);
        Events.BUS.post(event);
        // Whatever vector the listeners leave on the event becomes the entity's velocity.
        return event.getVector();
    }
}
