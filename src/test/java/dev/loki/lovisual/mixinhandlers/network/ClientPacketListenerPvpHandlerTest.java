/*
 * Checks two packet handlers used for combat tracking: entity-event packets, which count totem
 * pops per player, and system chat packets, whose action-bar notice starts the combat state with
 * its seconds left. Both tests call the handler methods directly with packets built in code, on a
 * client whose level holds the players.
 */
package dev.loki.lovisual.mixinhandlers.network;

import dev.loki.lovisual.util.pvp.opponents.TotemPopCounter;
import dev.loki.lovisual.util.pvp.state.PvpState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientPacketListenerPvpHandlerTest {
    private final Minecraft mc = new Minecraft();
    private final ClientPacketListener connection = new ClientPacketListener((id, buf) -> { });

    @Test
    void totemPopsAreCountedPerPlayerFromEntityEvents() {
        Player opponent = new Player(mc.level);
        mc.level.addEntity(opponent);

        // Statuses 35, 2 and 35 arrive in that order, and only the two 35s are counted; the local
        // player got no events, so it shows no counter.
        ClientPacketListenerPvpHandler.onTotemStatus(new ClientboundEntityEventPacket(opponent, (byte) 35), connection);
        ClientPacketListenerPvpHandler.onTotemStatus(new ClientboundEntityEventPacket(opponent, (byte) 2), connection);
        ClientPacketListenerPvpHandler.onTotemStatus(new ClientboundEntityEventPacket(opponent, (byte) 35), connection);

        assertEquals(2, TotemPopCounter.snapshot(opponent.getUUID()).count(), "event 2 is a hurt, not a pop");
        assertTrue(TotemPopCounter.snapshot(opponent.getUUID()).visible());
        assertFalse(TotemPopCounter.snapshot(mc.player.getUUID()).visible());
    }

    @Test
    void aCombatNoticeInTheActionBarTagsThePlayerWithItsSeconds() {
        // The first packet is ordinary chat text outside the action bar and leaves combat off; the
        // second packet, an action-bar notice, starts combat.
        ClientPacketListenerPvpHandler.onSystemChat(new ClientboundSystemChatPacket(Component.literal("Hello there"), false));
        assertFalse(PvpState.isActive());

        ClientPacketListenerPvpHandler.onSystemChat(new ClientboundSystemChatPacket(Component.literal("PvP mode: 30 s"), true));
        assertTrue(PvpState.isActive());
        assertEquals(30.0F, PvpState.getSecondsLeft(), 0.5F);
    }
}
