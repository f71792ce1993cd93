// Stand-in for Simple Voice Chat's microphone mute event.
package de.maxhenkel.voicechat.api.events;

public interface MicrophoneMuteEvent {
    boolean isDisabled();
}
