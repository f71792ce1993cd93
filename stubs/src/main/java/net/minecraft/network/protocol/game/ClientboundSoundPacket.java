// Stand-in for a sound played at a position in the level.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientboundSoundPacket {
    private final Holder<SoundEvent> sound;
    private final double x;
    private final double y;
    private final double z;

    /** The source, volume, pitch and seed are not kept. */
    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch, long seed) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
