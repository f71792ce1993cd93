// Stand-in for the packet that adds or updates a status effect on an entity.
package net.minecraft.network.protocol.game;

public class ClientboundUpdateMobEffectPacket {
}
