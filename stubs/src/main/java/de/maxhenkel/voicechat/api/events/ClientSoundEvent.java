// Stand-in for Simple Voice Chat's own-microphone sound event.
package de.maxhenkel.voicechat.api.events;

public interface ClientSoundEvent {
    boolean isWhispering();
}
