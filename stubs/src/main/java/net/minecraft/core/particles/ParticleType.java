// Stand-in for the game's particle type: one kind of particle the level can spawn.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
