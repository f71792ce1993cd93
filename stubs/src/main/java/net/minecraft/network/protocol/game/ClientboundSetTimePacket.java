// Stand-in for the packet that sets the level's game time (in ticks).
package net.minecraft.network.protocol.game;

public record ClientboundSetTimePacket(long gameTime) {
}
