/*
 * Mixin accessor that writes two LivingEntity counters, attackStrengthTicker and noJumpDelay; only
 * setters exist, so neither can be read here.
 */
package dev.loki.lovisual.mixins.accessors.entity;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {

    @Accessor("attackStrengthTicker")
    void setTicksSinceLastAttack(int ticksSinceLastAttack);

    @Accessor("noJumpDelay")
    void lovisual$setJumpingCooldown(int jumpingCooldown);
}
