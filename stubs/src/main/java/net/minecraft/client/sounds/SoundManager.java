// Stand-in for the game's sound manager: each sound played is printed as one line of the launcher's output.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("sound " + sound.getLocation() + " pitch " + sound.getPitch());
        playing.add(sound);
    }

    /** Sounds last until stopped: the stand-in has no sound lengths. */
    private final java.util.Set<SoundInstance> playing = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }
}
