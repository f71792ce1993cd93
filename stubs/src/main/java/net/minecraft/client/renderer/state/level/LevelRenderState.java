// Stand-in for what the level renderer extracts from the level for one frame.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public SkyRenderState skyRenderState;
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
