// Stand-in for the part that fills the lightmap's render state each frame (only the target of a mixin).
package net.minecraft.client.renderer;

public class LightmapRenderStateExtractor {
}
