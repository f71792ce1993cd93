// Stand-in for Simple Voice Chat's connection event.
package de.maxhenkel.voicechat.api.events;

public interface ClientVoicechatConnectionEvent {
    boolean isConnected();
}
