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
}
