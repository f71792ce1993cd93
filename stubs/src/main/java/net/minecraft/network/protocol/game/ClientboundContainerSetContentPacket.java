// Stand-in for the packet that sets every slot of an open container.
package net.minecraft.network.protocol.game;

public class ClientboundContainerSetContentPacket {
}
