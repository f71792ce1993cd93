// Stand-in for the render state of a dropped item: its age and bob phase.
package net.minecraft.client.renderer.entity.state;

public class ItemEntityRenderState extends EntityRenderState {
    public float ageInTicks;
    public float bobOffset;
}
