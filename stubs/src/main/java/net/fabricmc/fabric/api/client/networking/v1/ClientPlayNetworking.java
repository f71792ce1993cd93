// Stand-in for Fabric API's client play networking: sends payloads on the current connection and hands received ones to their receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.Map;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static void send(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        StreamCodec<? super ByteBuf, CustomPacketPayload> codec = (StreamCodec<? super ByteBuf, CustomPacketPayload>) PayloadTypeRegistry.serverboundPlay().codec(id);
        Minecraft mc = Minecraft.getInstance();
        if (codec == null || mc.getConnection() == null) {
            throw new IllegalStateException("cannot send " + id);
        }
        ByteBuf data = Unpooled.buffer();
        codec.encode(data, payload);
        mc.getConnection().sendCustomPayload(id, data);
    }

    /** A payload arriving from the server: decoded with its clientbound codec and given to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(Identifier id, ByteBuf data) {
        StreamCodec<? super ByteBuf, ? extends CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(id);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (codec != null && handler != null) {
            // The receiver runs on whichever thread calls receive, whereas Fabric runs play
            // receivers on the client thread.
            handler.receive(codec.decode(data), new Context() { });
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Empty here; Fabric's context gives the client, the player and a response sender.
     */
    public interface Context {
    }
}
