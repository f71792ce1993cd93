// Stand-in for Minecraft's net.minecraft.client.renderer.state.LightmapRenderState.
package net.minecraft.client.renderer.state;

import org.joml.Vector3f;

/**
 * Both light colours start white; needsUpdate starts false.
 */
public class LightmapRenderState {
    public Vector3f ambientColor = new Vector3f(1.0F, 1.0F, 1.0F);
    public Vector3f skyLightColor = new Vector3f(1.0F, 1.0F, 1.0F);
    public boolean needsUpdate;
}
