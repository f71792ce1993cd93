/*
 * Invokers for two private ClientLevel methods: one adds a particle with explicit force and
 * decreased flags plus position and velocity, the other returns the block state prediction
 * handler.
 */
package dev.loki.lovisual.mixins.accessors.world;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ClientLevel.class)
public interface ClientLevelAccessor
{
    @Invoker("doAddParticle")
    void invokeAddParticle(ParticleOptions parameters, boolean force, boolean decreased, double x, double y, double z, double velocityX, double velocityY, double velocityZ);

    /**
     * Named for a pending update manager, but it calls getBlockStatePredictionHandler.
     */
    @Invoker("getBlockStatePredictionHandler")
    BlockStatePredictionHandler lovisual$getPendingUpdateManager();
}
