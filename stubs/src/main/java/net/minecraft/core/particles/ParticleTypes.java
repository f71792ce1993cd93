// Stand-in for the game's particle type registry entries.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType FIREWORK = new SimpleParticleType();
    public static final SimpleParticleType FLASH = new SimpleParticleType();
    public static final SimpleParticleType FALLING_LAVA = new SimpleParticleType();

    private ParticleTypes() {
    }
}
