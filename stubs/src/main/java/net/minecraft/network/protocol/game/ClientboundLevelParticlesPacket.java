// Stand-in for the packet that spawns particles at a position.
package net.minecraft.network.protocol.game;

public class ClientboundLevelParticlesPacket {
}
