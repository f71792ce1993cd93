// Stand-in for the packet that adds an entity to the client's level.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

import java.util.UUID;

public class ClientboundAddEntityPacket {
    private final int id;
    private final UUID uuid;
    private Entity entity;

    public ClientboundAddEntityPacket(int id, UUID uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    /** The entity itself: the stand-in server sends the client the entity it made. */
    public ClientboundAddEntityPacket(Entity entity) {
        this(entity.getId(), entity.getUUID());
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }
}
