// Stand-in for the game's chat type (how a player message is decorated); only passed along here.
package net.minecraft.network.chat;

public final class ChatType {
    public record Bound() {
    }
}
