// Stand-in for the game's launch arguments (only named by the client accessor).
package net.minecraft.client.main;

public class GameConfig {
}
