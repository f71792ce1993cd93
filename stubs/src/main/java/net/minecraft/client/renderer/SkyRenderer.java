// Stand-in for the renderer of the sky.
package net.minecraft.client.renderer;

public class SkyRenderer {
}
