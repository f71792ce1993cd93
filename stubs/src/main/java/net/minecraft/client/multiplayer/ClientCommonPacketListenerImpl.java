// Stand-in for the client connection's handling common to all phases (resource packs, pings).
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;

public abstract class ClientCommonPacketListenerImpl {
    public void send(Packet<?> packet) {
    }

    public void handleResourcePackPush(ClientboundResourcePackPushPacket packet) {
    }
}
