// Stand-in for the game's elytra wing animation: the wings' rotation at a partial tick.
package net.minecraft.world.entity;

public class ElytraAnimationState {
    public float rotX = 0.2617994F, rotY, rotZ = -0.2617994F;

    public float getRotX(float partialTick) {
        return rotX;
    }

    public float getRotY(float partialTick) {
        return rotY;
    }

    public float getRotZ(float partialTick) {
        return rotZ;
    }
}
