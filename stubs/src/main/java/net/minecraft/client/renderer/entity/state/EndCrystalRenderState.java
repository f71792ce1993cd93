// Stand-in for the render state of an end crystal.
package net.minecraft.client.renderer.entity.state;

public class EndCrystalRenderState extends EntityRenderState {
}
