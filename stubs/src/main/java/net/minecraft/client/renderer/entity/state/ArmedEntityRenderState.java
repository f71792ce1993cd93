// Stand-in for the render state of an entity that holds items (only named by a mixin).
package net.minecraft.client.renderer.entity.state;

public class ArmedEntityRenderState extends LivingEntityRenderState {
}
