/*
 * Picks the local player's combat target by priority. A living prediction target comes first, then
 * the last living entity attacked if that attack was under ATTACK_TARGET_MS ago, then, when asked,
 * a living entity under the crosshair. Dead or removed entities are skipped at each step.
 */
package dev.loki.lovisual.util.target;

import dev.loki.lovisual.util.time.GameClock;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The player's current combat target: the aimed projectile's predicted victim first, then the
 * last entity attacked (for ATTACK_TARGET_MS), then, if asked, the entity under the crosshair.
 */
public final class TargetManager {
    static final long ATTACK_TARGET_MS = 3_000L;

    private static LivingEntity predictionTarget;
    private static LivingEntity attackTarget;
    private static long attackedAtMs;

    private TargetManager() {
    }

    public static void onAttack(Entity target) {
        if (target instanceof LivingEntity living) {
            attackTarget = living;
            attackedAtMs = GameClock.millis();
        }
    }

    /**
     * The prediction target stays first until replaced or set to null, or until it dies or is
     * removed.
     */
    public static void setPredictionTarget(LivingEntity target) {
        predictionTarget = target;
    }

    public static LivingEntity getTarget() {
        return getTarget(true);
    }

    public static LivingEntity getTarget(boolean includeCrosshair) {
        if (valid(predictionTarget)) return predictionTarget;
        // With an attack at 5000, the attacked entity is returned up to 7999. From 8000 on, the
        // crosshair is checked instead.
        if (valid(attackTarget) && GameClock.millis() - attackedAtMs < ATTACK_TARGET_MS) return attackTarget;
        Minecraft mc = Minecraft.getInstance();
        if (includeCrosshair && mc != null && mc.crosshairPickEntity instanceof LivingEntity living && valid(living)) {
            return living;
        }
        return null;
    }

    private static boolean valid(LivingEntity entity) {
        return entity != null && entity.isAlive() && !entity.isRemoved();
    }
}
