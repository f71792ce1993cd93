// Stand-in for Fabric API's client receive-message callbacks: a message from the server, before the chat shows it.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

import java.time.Instant;

public final class ClientReceiveMessageEvents {
    /** A player's chat message. */
    public static final Event<Chat> CHAT = new Event<>(l -> (message, signed, sender, params, time) -> l.forEach(c -> c.onReceiveChatMessage(message, signed, sender, params, time)));
    /** A system message of the server (overlay: shown above the hotbar instead). */
    public static final Event<Game> GAME = new Event<>(l -> (message, overlay) -> l.forEach(c -> c.onReceiveGameMessage(message, overlay)));

    private ClientReceiveMessageEvents() {
    }

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(Component message, PlayerChatMessage signedMessage, GameProfile sender, ChatType.Bound params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
