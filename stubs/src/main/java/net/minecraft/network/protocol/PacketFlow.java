// Stand-in for the direction packets travel in: to the server or to the client.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
