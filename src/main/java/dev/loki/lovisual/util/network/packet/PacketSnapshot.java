/*
 * Holds one captured packet together with its direction and a timestamp.
 */
package dev.loki.lovisual.util.network.packet;

import net.minecraft.network.protocol.Packet;

public record PacketSnapshot(Packet<?> packet, TransferOrigin origin, long timestamp) {}
