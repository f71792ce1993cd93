// Stand-in for the packet the client sends when it attacks or uses an entity.
package net.minecraft.network.protocol.game;

public class ServerboundInteractPacket {
    private final int entityId;

    public ServerboundInteractPacket(int entityId) {
        this.entityId = entityId;
    }
}
