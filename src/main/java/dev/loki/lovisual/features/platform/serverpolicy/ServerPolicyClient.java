/*
 * Connects the client to a server policy channel. On join it sends a request over the
 * lovisual:policy payload. Each reply is parsed, stored in ServerPolicyState and, when locked,
 * used to switch off denied modules. The stored policy is cleared on disconnect. Both directions
 * share one payload type carrying a JSON string, so the JSON "type" field tells a request from a
 * policy.
 */
package dev.loki.lovisual.features.platform.serverpolicy;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;

import io.netty.buffer.ByteBuf;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ServerPolicyClient {

    private ServerPolicyClient() {}

    public static void init() {
        // Registered both ways because the same payload carries the outgoing request and the
        // incoming policy. Fabric needs the type registered before the receiver and the send below
        // can use it.
        PayloadTypeRegistry.serverboundPlay().register(Payload.TYPE, Payload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Payload.TYPE, Payload.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(Payload.TYPE,
            (payload, context) -> onPolicy(payload.json()));

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
            ClientPlayNetworking.send(new Payload(ServerPolicyCodec.REQUEST_JSON)));

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
            ServerPolicyState.clear());
    }

    // Apply a policy received from the server; malformed packets are ignored.
    private static void onPolicy(String json) {
        ServerPolicy policy = ServerPolicyCodec.parse(json);
        if (policy == null) return;
        // The policy is stored before modules are disabled, so later ServerPolicyState checks
        // already see it. A SUGGEST policy is stored but disables nothing.
        ServerPolicyState.apply(policy);
        forceDisableDenied(policy);
    }

    private static void forceDisableDenied(ServerPolicy policy) {
        if (!policy.isLocked()) return;
        boolean stoppedAny = false;
        for (String id : policy.deny()) {
            Module module = ModuleManager.get(id);
            if (module != null && module.isEnabled()) {
                module.setEnabledInternal(false);
                stoppedAny = true;
            }
        }
        // One warning covers the whole batch. There is none when every denied module was already
        // off or unknown, so a repeated identical policy stays silent.
        if (stoppedAny) {
            CommandOutput.warning(I18n.get("lovisual.policy.applied", policy.reason()));
        }
    }

    public record Payload(String json) implements CustomPacketPayload {
        public static final Type<Payload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("lovisual", "policy"));
        public static final StreamCodec<ByteBuf, Payload> CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, Payload::json, Payload::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
