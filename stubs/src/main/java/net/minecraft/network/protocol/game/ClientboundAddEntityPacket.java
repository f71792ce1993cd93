// Stand-in for the packet that adds an entity to the client's level.
package net.minecraft.network.protocol.game;

import java.util.UUID;

public class ClientboundAddEntityPacket {
    private final int id;
    private final UUID uuid;

    public ClientboundAddEntityPacket(int id, UUID uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }
}
