// Stand-in for the game's client-side avatar state: the last tick's movement.
package net.minecraft.client.entity;

import net.minecraft.world.phys.Vec3;

public class ClientAvatarState {
    private Vec3 deltaMovementOnPreviousTick = Vec3.ZERO;

    public void tick(Vec3 position, Vec3 deltaMovement) {
        this.deltaMovementOnPreviousTick = deltaMovement;
    }

    public Vec3 deltaMovementOnPreviousTick() {
        return deltaMovementOnPreviousTick;
    }
}
