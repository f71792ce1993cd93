// Stand-in for the packet of an explosion, with the knockback it gives the local player.
package net.minecraft.network.protocol.game;

import java.util.Optional;
import net.minecraft.world.phys.Vec3;

public class ClientboundExplodePacket {
    private final Optional<Vec3> playerKnockback;

    public ClientboundExplodePacket(Optional<Vec3> playerKnockback) {
        this.playerKnockback = playerKnockback;
    }
}
