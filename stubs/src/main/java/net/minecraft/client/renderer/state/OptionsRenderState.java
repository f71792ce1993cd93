// Stand-in for the options the renderer reads each frame.
package net.minecraft.client.renderer.state;

public class OptionsRenderState {
    public double glintSpeed = 0.5;
}
