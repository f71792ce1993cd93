// Stand-in for the game's sound manager: each sound played is printed as one line of the launcher's output.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("sound " + sound.getLocation() + " pitch " + sound.getPitch());
    }
}
