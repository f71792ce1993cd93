/*
 * KnifeSounds is the sound sink given to the knife animator, which uses it to play, check and stop
 * effects by name. play looks up the Knife module on each call and plays the sound at the player's
 * position with the module's volume. It returns the SoundInstance as an opaque handle, or null
 * when the module, the player or the sounds option is missing or off. active and stop take that
 * handle and ignore anything that is not a SoundInstance, including null.
 */
package dev.loki.lovisual.features.module.modules.visuals.knife;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.knife.anim.types.KnifeSoundSink;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

final class KnifeSounds implements KnifeSoundSink {

    static final KnifeSounds INSTANCE = new KnifeSounds();

    private KnifeSounds() {
    }

    @Override
    public Object play(String effect) {
        Knife knife = Modules.get(Knife.class);
        LocalPlayer player = Minecraft.getInstance().player;
        if (knife == null || player == null || !knife.soundsEnabled()) {
            return null;
        }
        // The effect string becomes the path under the lovisual namespace, and a variable-range
        // event is created on every call.
        SoundEvent event = SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("lovisual", effect));
        // Pitch is fixed at 1, and the position is taken from the player once, when play is
        // called.
        SimpleSoundInstance sound = new SimpleSoundInstance(event, SoundSource.PLAYERS, knife.soundVolume(), 1.0F,
                RandomSource.create(), player.getX(), player.getY(), player.getZ());
        Minecraft.getInstance().getSoundManager().play(sound);
        return sound;
    }

    @Override
    public boolean active(Object handle) {
        return handle instanceof SoundInstance sound
                && Minecraft.getInstance().getSoundManager().isActive(sound);
    }

    @Override
    public void stop(Object handle) {
        if (handle instanceof SoundInstance sound) {
            Minecraft.getInstance().getSoundManager().stop(sound);
        }
    }
}
