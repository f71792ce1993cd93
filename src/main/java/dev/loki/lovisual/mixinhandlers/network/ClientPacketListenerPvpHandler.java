package dev.loki.lovisual.mixinhandlers.network;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.sound.TotemSound;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicSource;
import dev.loki.lovisual.util.pvp.opponents.TotemPopCounter;
import dev.loki.lovisual.util.pvp.state.PvpState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * PvP state from incoming packets: combat-tag notices in system messages, and totem pops (counted
 * per player and sounded by TotemSound).
 */
public final class ClientPacketListenerPvpHandler {
    /** The entity event a player's totem of undying sends when it saves them. */
    static final byte TOTEM_POP_EVENT = 35;
    private static final Pattern TPS = Pattern.compile("(?i)tps\\W*(\\d+(?:[.,]\\d+)?)");

    // Kept for the tab HUD.
    static volatile Component tabHeader;
    static volatile Component tabFooter;
    static volatile Float tabTps;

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
        Entity entity = packet.getEntity(listener.getLevel());
        if (entity == null) return;
        if (entity instanceof Player player) {
            TotemPopCounter.onPop(player.getUUID());
        }
        TotemSound totemSound = Modules.get(TotemSound.class);
        if (totemSound != null) totemSound.onTotemPop(entity);
    }

    /** Keeps the server's tab list header and footer for the tab HUD. */
    public static void captureTab(ClientboundTabListPacket packet) {
        tabHeader = packet.header();
        tabFooter = packet.footer();
    }

    public static Component tabHeader() {
        return tabHeader;
    }

    public static Component tabFooter() {
        return tabFooter;
    }

    /** The server TPS read from the tab header, or null when it shows none. */
    public static Float tabTps() {
        return tabTps;
    }

    /** Reads the server TPS that many servers print in the tab header ("TPS: 19.9"). */
    public static void parseTabMetrics(Component header) {
        Matcher m = header == null ? null : TPS.matcher(header.getString());
        tabTps = m != null && m.find() ? Float.parseFloat(m.group(1).replace(',', '.')) : null;
    }

    /** Player chat is scanned for combat notices like system messages. */
    public static void onPlayerChat(ClientboundPlayerChatPacket packet) {
        Component text = packet.unsignedContent();
        if (text != null) PvpState.onServerText(CombatProtocolHeuristicSource.MESSAGES, text.getString());
    }
}
