// Stand-in for the game's client level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    {
        isClientSide = true;
    }

    private final net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler blockStatePredictionHandler =
            new net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler();

    BlockStatePredictionHandler getBlockStatePredictionHandler() {
        return blockStatePredictionHandler;
    }

    private void doAddParticle(net.minecraft.core.particles.ParticleOptions options, boolean force, boolean decreased,
                               double x, double y, double z, double xd, double yd, double zd) {
    }

    /** The stand-in level is an overworld. */
    public net.minecraft.world.level.CardinalLighting cardinalLighting() {
        return net.minecraft.world.level.CardinalLighting.DEFAULT;
    }

    /** Removes an entity the server removed; Fabric API's unload callback sees it go. */
    public void removeEntity(int id) {
        Entity entity = getEntity(id);
        if (entity == null) return;
        entities.remove(entity);
        entity.discard();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    /** Particles spawned so far (the stand-in level does not simulate them). */
    public int particlesAdded;
    public net.minecraft.world.phys.Vec3 lastParticle;

    public void addParticle(net.minecraft.core.particles.ParticleOptions options, double x, double y, double z,
                            double xd, double yd, double zd) {
        particlesAdded++;
        lastParticle = new net.minecraft.world.phys.Vec3(x, y, z);
        doAddParticle(options, false, false, x, y, z, xd, yd, zd);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    private final it.unimi.dsi.fastutil.longs.Long2ObjectMap<java.util.SortedSet<net.minecraft.server.level.BlockDestructionProgress>> destructionProgress =
            new it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap<>();

    /** Blocks other players are breaking, by packed position (kept by the level renderer in the game). */
    public it.unimi.dsi.fastutil.longs.Long2ObjectMap<java.util.SortedSet<net.minecraft.server.level.BlockDestructionProgress>> destructionProgress() {
        return destructionProgress;
    }
}
