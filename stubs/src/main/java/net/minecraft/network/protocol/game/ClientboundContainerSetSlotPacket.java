// Stand-in for the packet that sets one slot of an open container.
package net.minecraft.network.protocol.game;

public class ClientboundContainerSetSlotPacket {
}
