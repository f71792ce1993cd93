package dev.loki.lovisual.util.player.health;

import net.minecraft.world.entity.LivingEntity;

/**
 * Reads an entity's health for display: health plus absorption, the absorption alone, and the
 * maximum health.
 */
public final class PlayerHealthResolver {
    public record HealthSnapshot(float totalHealth, float absorption, float maxHealth) {
    }

    private PlayerHealthResolver() {
    }

    public static HealthSnapshot resolve(LivingEntity entity) {
        if (entity == null) return new HealthSnapshot(0F, 0F, 1F);
        float absorption = Math.max(0F, entity.getAbsorptionAmount());
        return new HealthSnapshot(Math.max(0F, entity.getHealth()) + absorption, absorption, entity.getMaxHealth());
    }
}
