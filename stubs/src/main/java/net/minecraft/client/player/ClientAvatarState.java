// Stand-in for the game's client-side avatar state: the last tick's movement.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec3;

public class ClientAvatarState {
    Vec3 deltaMovementOnPreviousTick = Vec3.ZERO;

    public Vec3 deltaMovementOnPreviousTick() {
        return deltaMovementOnPreviousTick;
    }
}
