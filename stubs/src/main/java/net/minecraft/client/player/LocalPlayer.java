// Stand-in for the game's local player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /** While gliding the player flies on with its movement each tick (the stand-in has no other physics). */
    @Override
    public void tick() {
        super.tick();
        if (isFallFlying()) {
            net.minecraft.world.phys.Vec3 v = getDeltaMovement();
            setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        }
    }

    /** Drops the selected stack (or one item of it); true if there was something to drop. */
    public boolean drop(boolean fullStack) {
        return !getMainHandItem().isEmpty();
    }
}
