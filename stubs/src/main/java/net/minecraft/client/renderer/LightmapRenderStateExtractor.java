// Stand-in for the part that fills the lightmap's render state each frame: the stand-in level is lit fully white.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.LightmapRenderState;

public class LightmapRenderStateExtractor {
    public void extract(LightmapRenderState state, float partialTick) {
        state.ambientColor.set(1.0F, 1.0F, 1.0F);
        state.skyLightColor.set(1.0F, 1.0F, 1.0F);
        state.needsUpdate = true;
    }
}
