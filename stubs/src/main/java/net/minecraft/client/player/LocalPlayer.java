// Stand-in for the game's local player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /** Drops the selected stack (or one item of it); true if there was something to drop. */
    public boolean drop(boolean fullStack) {
        return !getMainHandItem().isEmpty();
    }
}
