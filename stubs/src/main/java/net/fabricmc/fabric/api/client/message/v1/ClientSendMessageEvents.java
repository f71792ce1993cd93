// Stand-in for Fabric API's client send-message callbacks.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    /** Asked before a chat message goes to the server; any listener returning false keeps it back. */
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(l -> message -> l.stream().allMatch(c -> c.allowSendChatMessage(message)));

    private ClientSendMessageEvents() {
    }

    @FunctionalInterface
    public interface AllowChat {
        boolean allowSendChatMessage(String message);
    }
}
