// Stand-in for the setup (pipeline, textures) a render type is made from.
package net.minecraft.client.renderer.rendertype;

public class RenderSetup {
}
