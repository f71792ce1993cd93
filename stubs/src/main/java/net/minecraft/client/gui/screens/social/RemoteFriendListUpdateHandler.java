// Stand-in for the game's friend-list update handler (only named by the client accessor).
package net.minecraft.client.gui.screens.social;

public class RemoteFriendListUpdateHandler {
}
