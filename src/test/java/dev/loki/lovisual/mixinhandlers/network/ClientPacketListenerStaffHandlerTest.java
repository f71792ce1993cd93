/*
 * Drives the staff handler's static packet hooks by hand and checks its vanished list after each
 * step. A name is on that list while it holds the staff relation, its entity is in the level and
 * the tab list does not show it. The steps share the handler's state, so their order matters.
 */
package dev.loki.lovisual.mixinhandlers.network;

import com.mojang.authlib.GameProfile;
import dev.loki.lovisual.features.relations.PlayerRelations;

import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ClientPacketListenerStaffHandlerTest {
    @Test
    void aStaffMemberInTheLevelButOffTheTabListIsShownAsVanished() throws Exception {
        // Set before the client is built, so the relations start from an empty folder and the
        // toggle below adds the staff mark instead of removing it.
        System.setProperty("fabric.gameDir", Files.createTempDirectory("staff").toString());
        Minecraft mc = new Minecraft();
        PlayerRelations.get().toggle(PlayerRelations.Relation.STAFF, "Mod");
        Player mod = new Player(mc.level, new GameProfile(UUID.randomUUID(), "Mod"));
        Player guest = new Player(mc.level, new GameProfile(UUID.randomUUID(), "Guest"));
        mc.level.addEntity(mod);
        mc.level.addEntity(guest);
        // The guest also spawns but holds no relation, so it never reaches the list.
        ClientPacketListenerStaffHandler.onEntitySpawn(new ClientboundAddEntityPacket(guest.getId(), guest.getUUID()));
        ClientPacketListenerStaffHandler.onEntitySpawn(new ClientboundAddEntityPacket(mod.getId(), mod.getUUID()));
        assertEquals(List.of("Mod"), ClientPacketListenerStaffHandler.vanishedNames(), "only staff count");

        ClientboundPlayerInfoUpdatePacket.Entry listed = new ClientboundPlayerInfoUpdatePacket.Entry(mod.getUUID(), mod.getGameProfile(), true);
        // Once ADD_PLAYER with UPDATE_LISTED lists the member, the member leaves the vanished list
        // without any entity packet.
        ClientPacketListenerStaffHandler.onPlayerList(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(Action.ADD_PLAYER, Action.UPDATE_LISTED), List.of(listed)));
        assertEquals(List.of(), ClientPacketListenerStaffHandler.vanishedNames(), "on the tab list now");
        // A latency update carries listed=false in its entry but does not say the player left the tab list.
        ClientboundPlayerInfoUpdatePacket.Entry ping = new ClientboundPlayerInfoUpdatePacket.Entry(mod.getUUID(), mod.getGameProfile(), false);
        ClientPacketListenerStaffHandler.onPlayerList(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(Action.UPDATE_LATENCY), List.of(ping)));
        // The re-spawn re-checks the member, who stays off the list because only UPDATE_LATENCY
        // arrived and so its listed flag was not applied.
        ClientPacketListenerStaffHandler.onEntitySpawn(new ClientboundAddEntityPacket(mod.getId(), mod.getUUID()));
        assertEquals(List.of(), ClientPacketListenerStaffHandler.vanishedNames(), "still listed");

        // Removing the player info unlists the member, so the next spawn marks them vanished
        // again.
        ClientPacketListenerStaffHandler.onPlayerRemove(new ClientboundPlayerInfoRemovePacket(List.of(mod.getUUID())));
        ClientPacketListenerStaffHandler.onEntitySpawn(new ClientboundAddEntityPacket(mod.getId(), mod.getUUID()));
        assertEquals(List.of("Mod"), ClientPacketListenerStaffHandler.vanishedNames());
        // Destroying the entity removes the name, because the member must also be present in the
        // level.
        ClientPacketListenerStaffHandler.onEntitiesDestroy(new ClientboundRemoveEntitiesPacket(mod.getId()));
        assertEquals(List.of(), ClientPacketListenerStaffHandler.vanishedNames());
    }
}
