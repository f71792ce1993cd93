// Stand-in for the game's signed player chat message (only passed along here).
package net.minecraft.network.chat;

public final class PlayerChatMessage {
}
