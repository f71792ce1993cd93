// Stand-in for the packet that sets an entity's velocity.
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket {
    private final Vec3 movement;

    public ClientboundSetEntityMotionPacket(Vec3 movement) {
        this.movement = movement;
    }
}
