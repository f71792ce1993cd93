// Stand-in for Fabric API's payload type registry: the codec of each channel, per direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.Map;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();

    private final Map<Identifier, StreamCodec<? super ByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /**
     * Returns void, unlike Fabric, which returns the type paired with its codec; a repeated id
     * throws in both.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("payload type already registered: " + type.id());
        }
    }

    /** The codec for a channel, or null when none is registered. */
    public StreamCodec<? super ByteBuf, ? extends CustomPacketPayload> codec(Identifier id) {
        return codecs.get(id);
    }
}
