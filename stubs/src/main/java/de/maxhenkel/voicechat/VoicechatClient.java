// Stand-in for Simple Voice Chat's client: loads the "voicechat" plugin entrypoints and fires their events.
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;
import net.fabricmc.loader.api.FabricLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class VoicechatClient {
    private static final Map<Class<?>, List<Consumer<Object>>> LISTENERS = new ConcurrentHashMap<>();
    private static boolean connected;

    private VoicechatClient() {
    }

    /** Marks the mod loaded, initialises every plugin, registers its events and connects. */
    public static void load() {
        FabricLoader.getInstance().addMod("voicechat", "stand-in");
        VoicechatClientApi api = new VoicechatClientApi() {
            // Muted, disabled and push-to-talk are fixed at false in this stub, whereas Simple
            // Voice Chat reports the player's real state.
            public boolean isMuted() { return false; }
            public boolean isDisabled() { return false; }
            public boolean isDisconnected() { return !connected; }
            public boolean isPushToTalkKeyPressed() { return false; }
        };
        for (VoicechatPlugin plugin : FabricLoader.getInstance().getEntrypoints("voicechat", VoicechatPlugin.class)) {
            plugin.initialize(api);
            plugin.registerEvents(new de.maxhenkel.voicechat.api.events.EventRegistration() {
                @SuppressWarnings("unchecked")
                public <T> void registerEvent(Class<T> type, Consumer<T> listener) {
                    LISTENERS.computeIfAbsent(type, k -> new ArrayList<>()).add(e -> listener.accept((T) e));
                }
            });
        }
        connected = true;
        fire(ClientVoicechatConnectionEvent.class, (ClientVoicechatConnectionEvent) () -> true);
    }

    /** Audio from another player's entity arrived. */
    public static void receive(UUID entity, boolean whisper) {
        fire(ClientReceiveSoundEvent.EntitySound.class, new ClientReceiveSoundEvent.EntitySound() {
            public UUID getEntityId() { return entity; }
            public boolean isWhispering() { return whisper; }
        });
    }

    /** The local microphone sent audio. */
    public static void send(boolean whisper) {
        fire(ClientSoundEvent.class, (ClientSoundEvent) () -> whisper);
    }

    private static <T> void fire(Class<T> type, T event) {
        for (Consumer<Object> l : LISTENERS.getOrDefault(type, List.of())) l.accept(event);
    }
}
