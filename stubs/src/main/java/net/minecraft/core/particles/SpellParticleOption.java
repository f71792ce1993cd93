// Stand-in for the options of an effect (spell) particle, with its colour.
package net.minecraft.core.particles;

public class SpellParticleOption implements ParticleOptions {
    private final int color;

    public SpellParticleOption(int color) {
        this.color = color;
    }
}
