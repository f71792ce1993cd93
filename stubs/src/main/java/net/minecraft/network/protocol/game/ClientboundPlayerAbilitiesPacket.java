// Stand-in for the packet that sets the local player's abilities (flying, speed).
package net.minecraft.network.protocol.game;

public class ClientboundPlayerAbilitiesPacket {
}
