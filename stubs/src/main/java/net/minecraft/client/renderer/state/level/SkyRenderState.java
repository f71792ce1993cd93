// Stand-in for the sky part of a frame's level render state: sun angle and sunrise colour.
package net.minecraft.client.renderer.state.level;

public class SkyRenderState {
    public float sunAngle;
    public int sunriseAndSunsetColor;
}
