// Stand-in for a chat message sent by a player (the sender and the text shown).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public record ClientboundPlayerChatPacket(UUID sender, Component unsignedContent) {
}
