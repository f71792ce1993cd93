// Stand-in for the window's size and GUI scale as the frame's render state holds them.
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    public int width;
    public int height;
    public int guiScale;
}
