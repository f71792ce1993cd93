package dev.loki.lovisual.util.combat.hit;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Where a hit lands: the point at which the look ray from the local player's eyes enters the
 * target's hitbox.
 */
public final class AttackHitPoint {
    /** Longer than any attack reach, so a hit that lagged behind the ray still finds the box. */
    static final double RAY_LENGTH = 8.0;

    private AttackHitPoint() {
    }

    public static Vec3 resolve(Entity target, float yaw, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        if (target == null || mc == null || mc.player == null) return null;
        Vec3 eye = mc.player.getEyePosition();
        Vec3 end = eye.add(Vec3.directionFromRotation(pitch, yaw).scale(RAY_LENGTH));
        return target.getBoundingBox().clip(eye, end).orElse(null);
    }
}
