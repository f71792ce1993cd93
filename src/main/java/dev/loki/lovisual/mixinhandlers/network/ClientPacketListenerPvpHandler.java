package dev.loki.lovisual.mixinhandlers.network;

import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicSource;
import dev.loki.lovisual.util.pvp.opponents.TotemPopCounter;
import dev.loki.lovisual.util.pvp.state.PvpState;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.entity.player.Player;

/**
 * PvP state from incoming packets: combat-tag notices in system messages and totem pops.
 */
public final class ClientPacketListenerPvpHandler {
    /** The entity event a player's totem of undying sends when it saves them. */
    static final byte TOTEM_POP_EVENT = 35;

    private ClientPacketListenerPvpHandler() {
    }

    public static void onSystemChat(ClientboundSystemChatPacket packet) {
        CombatProtocolHeuristicSource source = packet.overlay()
                ? CombatProtocolHeuristicSource.OVERLAY
                : CombatProtocolHeuristicSource.MESSAGES;
        PvpState.onServerText(source, packet.content().getString());
    }

    public static void onTotemStatus(ClientboundEntityEventPacket packet, ClientPacketListener listener) {
        if (packet.getEventId() != TOTEM_POP_EVENT || listener.getLevel() == null) return;
        if (packet.getEntity(listener.getLevel()) instanceof Player player) {
            TotemPopCounter.onPop(player.getUUID());
        }
    }
}
