// Stand-in for the local player's movement input: the keys held and the move vector.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    public Input keyPresses = new Input(false, false, false, false, false, false, false);
    protected Vec2 moveVector = new Vec2(0, 0);
}
