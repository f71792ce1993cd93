// Stand-in for the game's plain sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Identifier getLocation, float getVolume, float getPitch) implements SoundInstance {
    /** A user-interface sound (not placed in the world) at full volume. */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value().location(), 1.0f, pitch);
    }

    /** A sound played at a place in the world. */
    public SimpleSoundInstance(SoundEvent event, net.minecraft.sounds.SoundSource source, float volume, float pitch,
                               net.minecraft.util.RandomSource random, double x, double y, double z) {
        this(event.location(), volume, pitch);
    }
}
