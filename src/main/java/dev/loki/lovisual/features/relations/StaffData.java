/*
 * Lists listed tab players whose names are on the staff relation list, then appends names reported
 * by ClientPacketListenerStaffHandler.vanishedNames. A new list is built on each call, and it is
 * empty when there is no client connection.
 */
package dev.loki.lovisual.features.relations;

import java.util.ArrayList;
import java.util.List;

import dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerStaffHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * The staff members (by the staff relation list) who are on the tab list now.
 */
public final class StaffData {
    public record StaffEntry(String name) {
    }

    private StaffData() {
    }

    public static List<StaffEntry> online() {
        List<StaffEntry> out = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc != null ? mc.getConnection() : null;
        if (connection == null) return out;
        PlayerRelations relations = PlayerRelations.get();
        for (PlayerInfo info : connection.getListedOnlinePlayers()) {
            String name = info.getProfile().name();
            if (relations.isStaff(name)) out.add(new StaffEntry(name));
        }
        for (String name : ClientPacketListenerStaffHandler.vanishedNames()) {
            // Record equality compares the exact name, so a vanished name differing from a tab
            // entry only in case is added a second time.
            if (!out.contains(new StaffEntry(name))) out.add(new StaffEntry(name));
        }
        return out;
    }
}
