// Stand-in for the game's per-frame render state (only named by the project's accessor).
package net.minecraft.client.renderer.state;

public class GameRenderState {
}
