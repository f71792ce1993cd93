// Stand-in for the render state of a player-shaped entity: its id and walk and age timing.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends LivingEntityRenderState {
    public int id;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float ageInTicks;
}
