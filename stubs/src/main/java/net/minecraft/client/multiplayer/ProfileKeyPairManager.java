// Stand-in for the game's chat-signing key manager (only named by the client accessor).
package net.minecraft.client.multiplayer;

public interface ProfileKeyPairManager {
}
