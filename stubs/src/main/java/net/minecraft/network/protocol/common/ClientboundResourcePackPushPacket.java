// Stand-in for the packet in which a server asks the client to apply a resource pack.
package net.minecraft.network.protocol.common;

import java.util.UUID;

public record ClientboundResourcePackPushPacket(UUID id, String url, boolean required) {
}
