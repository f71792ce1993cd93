// Stand-in for the options of a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** Stand-in options carry no type unless a subclass names one. */
    default ParticleType<?> getType() {
        return null;
    }
}
