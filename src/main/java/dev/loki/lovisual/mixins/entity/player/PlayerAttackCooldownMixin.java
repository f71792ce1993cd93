/*
 * Gives every player the attack strength scale through IPlayerAttackCooldown, as a progress value
 * and as a charged test.
 */
package dev.loki.lovisual.mixins.entity.player;

import dev.loki.lovisual.mixininterface.entity.IPlayerAttackCooldown;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Gives every player the attack cooldown through {@link IPlayerAttackCooldown}.
 */
@Mixin(Player.class)
public abstract class PlayerAttackCooldownMixin implements IPlayerAttackCooldown {
    @Shadow
    public abstract float getAttackStrengthScale(float partialTick);

    @Override
    public float lovisual$getAttackCooldownProgress(float partialTick) {
        return this.getAttackStrengthScale(partialTick);
    }

    @Override
    public boolean lovisual$isAttackCharged(float partialTick) {
        // The charged test passes only at 1.0 or more, so a scale of 0.99 still counts as not
        // charged.
        return this.getAttackStrengthScale(partialTick) >= 1.0F;
    }
}
