/*
 * Spawns 24 of the game's falling-lava particles at random points inside an entity's bounding box
 * and leaves their motion and removal to the game.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits.effects;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;

/**
 * The "FallingLava" kill effect: the game's own falling-lava drips spread over the body, which
 * run and vanish by themselves.
 */
public final class FallingLavaHelper {
    static final int DRIPS = 24;

    private FallingLavaHelper() {
    }

    public static void spawn(LivingEntity entity) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level there is nowhere to add particles, so the call does nothing.
        if (mc.level == null) return;
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        double w = entity.getBbWidth(), h = entity.getBbHeight();
        for (int i = 0; i < DRIPS; i++) {
            // x and z are spread across the box width around the entity's position, and y runs
            // from the feet to the top; zero velocity leaves the fall to the particle itself.
            mc.level.addParticle(ParticleTypes.FALLING_LAVA,
                    entity.getX() + (rnd.nextDouble() - 0.5) * w, entity.getY() + rnd.nextDouble() * h,
                    entity.getZ() + (rnd.nextDouble() - 0.5) * w, 0.0, 0.0, 0.0);
        }
    }
}
