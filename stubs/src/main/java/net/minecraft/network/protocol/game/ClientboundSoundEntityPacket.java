// Stand-in for a sound played at an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class ClientboundSoundEntityPacket {
    private final Holder<SoundEvent> sound;
    private final int id;

    /**
     * Source, volume, pitch and seed are dropped, unlike the game's packet.
     */
    public ClientboundSoundEntityPacket(Holder<SoundEvent> sound, SoundSource source, Entity entity, float volume, float pitch, long seed) {
        this.sound = sound;
        this.id = entity.getId();
    }

    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public int getId() {
        return id;
    }
}
