package dev.loki.lovisual.mixininterface.entity;

/**
 * Access to the player's attack cooldown.
 */
public interface IPlayerAttackCooldown {
    float lovisual$getAttackCooldownProgress(float partialTick);

    boolean lovisual$isAttackCharged(float partialTick);
}
