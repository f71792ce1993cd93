// Stand-in for a particle type that needs no options: the type is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public ParticleType<?> getType() {
        return this;
    }
}
