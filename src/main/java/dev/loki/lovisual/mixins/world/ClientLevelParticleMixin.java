package dev.loki.lovisual.mixins.world;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.render.particles.ParticleSpawnEvent;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts {@link ParticleSpawnEvent} for each particle the level adds; a cancelled event drops it
 * (FpsOptimizer).
 */
@Mixin(ClientLevel.class)
public class ClientLevelParticleMixin {

    @Inject(method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V", at = @At("HEAD"), cancellable = true)
    private void lovisual$particleSpawn(ParticleOptions options, double x, double y, double z,
                                        double xd, double yd, double zd, CallbackInfo ci) {
        // Skip both the allocation and the post when nothing listens.
        if (!Events.BUS.hasListeners(ParticleSpawnEvent.class)) return;
        ParticleSpawnEvent event = new ParticleSpawnEvent(options, x, y, z);
        Events.BUS.post(event);
        if (event.isCancelled()) ci.cancel();
    }
}
