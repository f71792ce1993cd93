// Stand-in for the options of a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
