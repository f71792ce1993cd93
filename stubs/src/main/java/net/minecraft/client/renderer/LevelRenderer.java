// Stand-in for the game's level renderer: asked to rebuild every chunk mesh (the stand-in level has none).
package net.minecraft.client.renderer;

public class LevelRenderer {
    public void allChanged() {
    }
}
