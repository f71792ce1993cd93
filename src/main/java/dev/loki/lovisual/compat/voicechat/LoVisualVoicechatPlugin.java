/*
 * Links Simple Voice Chat to the mod's shared voice state. When the API passed to initialize is
 * the client API, it is wrapped in a probe that VoiceChatBridge polls for the local mic flags each
 * time state() is read. registerEvents takes the single VoiceState once and subscribes listeners
 * that record received and sent audio, mute toggles and connection changes into it.
 */
package dev.loki.lovisual.compat.voicechat;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophoneMuteEvent;

/**
 * Simple Voice Chat plugin. Listens to the client-side voice events and feeds
 * {@link VoiceChatBridge}.
 */
public final class LoVisualVoicechatPlugin implements VoicechatPlugin {
    @Override
    public String getPluginId() {
        return "lovisual";
    }

    @Override
    public void initialize(VoicechatApi api) {
        if (api instanceof VoicechatClientApi client) {
            // Without this probe, state() returns only what the event listeners have recorded.
            VoiceChatBridge.attach(new ClientProbe(client));
        }
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        VoiceState state = VoiceChatBridge.rawState();
        // Stamps the sending entity with the current clock time and whisper flag; a null id is
        // ignored.
        registration.registerEvent(ClientReceiveSoundEvent.EntitySound.class,
                event -> state.markSpeaking(event.getEntityId(), event.isWhispering()));
        registration.registerEvent(ClientSoundEvent.class,
                event -> state.markSelfSpeaking(event.isWhispering()));
        registration.registerEvent(MicrophoneMuteEvent.class,
                event -> state.setMuted(event.isDisabled()));
        // A disconnect also forgets every remembered speaker.
        registration.registerEvent(ClientVoicechatConnectionEvent.class,
                event -> state.setConnected(event.isConnected()));
    }

    /** {@link VoiceChatBridge.SelfProbe} backed by the SVC client API. */
    private record ClientProbe(VoicechatClientApi api) implements VoiceChatBridge.SelfProbe {
        @Override public boolean muted() { return api.isMuted(); }
        @Override public boolean disabled() { return api.isDisabled(); }
        @Override public boolean disconnected() { return api.isDisconnected(); }
        @Override public boolean pushToTalk() { return api.isPushToTalkKeyPressed(); }
    }
}
