// Stand-in for the packet that removes a status effect from an entity.
package net.minecraft.network.protocol.game;

public class ClientboundRemoveMobEffectPacket {
}
