// Stand-in for the game's limb-swing state.
package net.minecraft.world.entity;

public class WalkAnimationState {
    public float position, speed;

    public float position(float partialTick) {
        return position;
    }

    public float speed(float partialTick) {
        return speed;
    }
}
