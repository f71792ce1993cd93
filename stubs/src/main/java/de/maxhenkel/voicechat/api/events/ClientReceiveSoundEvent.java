// Stand-in for Simple Voice Chat's received-sound event.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

public interface ClientReceiveSoundEvent {
    interface EntitySound extends ClientReceiveSoundEvent {
        UUID getEntityId();

        boolean isWhispering();
    }
}
