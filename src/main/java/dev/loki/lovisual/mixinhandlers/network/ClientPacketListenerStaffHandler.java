package dev.loki.lovisual.mixinhandlers.network;

import dev.loki.lovisual.features.relations.PlayerRelations;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Staff members the tab list hides: a staff player whose entity is in the level while the server
 * lists no tab entry for them is vanished. Listed staff come from the tab list (StaffData).
 */
public final class ClientPacketListenerStaffHandler {
    private static final Set<UUID> listed = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, Player> vanished = new ConcurrentHashMap<>();

    private ClientPacketListenerStaffHandler() {
    }

    /** Runs after vanilla added the entity, so it is in the level already. */
    public static void onEntitySpawn(ClientboundAddEntityPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;
        Entity entity = mc.level.getEntity(packet.getId());
        if (entity instanceof Player player && player != mc.player && !listed.contains(player.getUUID())
                && PlayerRelations.get().isStaff(player.getGameProfile().name())) {
            vanished.put(packet.getId(), player);
        }
    }

    public static void onEntitiesDestroy(ClientboundRemoveEntitiesPacket packet) {
        packet.getEntityIds().forEach(id -> vanished.remove(id));
    }

    public static void onPlayerList(ClientboundPlayerInfoUpdatePacket packet) {
        // Only a packet that carries UPDATE_LISTED says whether an entry is listed.
        if (!packet.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED)) return;
        for (ClientboundPlayerInfoUpdatePacket.Entry entry : packet.entries()) {
            if (entry.listed()) {
                listed.add(entry.profileId());
                vanished.values().removeIf(p -> p.getUUID().equals(entry.profileId()));
            } else {
                listed.remove(entry.profileId());
                Minecraft mc = Minecraft.getInstance();
                Player player = mc == null || mc.level == null ? null : mc.level.getPlayerByUUID(entry.profileId());
                if (player != null && player != mc.player && PlayerRelations.get().isStaff(player.getGameProfile().name())) {
                    vanished.put(player.getId(), player);
                }
            }
        }
    }

    public static void onPlayerRemove(ClientboundPlayerInfoRemovePacket packet) {
        packet.profileIds().forEach(listed::remove);
    }

    /** Names of the staff members in the level who are not on the tab list. */
    public static List<String> vanishedNames() {
        Minecraft mc = Minecraft.getInstance();
        vanished.entrySet().removeIf(e -> mc == null || mc.level == null || mc.level.getEntity(e.getKey()) != e.getValue());
        List<String> out = new ArrayList<>();
        for (Player player : vanished.values()) out.add(player.getGameProfile().name());
        return out;
    }
}
