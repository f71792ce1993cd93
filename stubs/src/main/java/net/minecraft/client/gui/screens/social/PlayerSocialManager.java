// Stand-in for the game's social-interactions manager (only named by the client accessor).
package net.minecraft.client.gui.screens.social;

public class PlayerSocialManager {
}
