// Stand-in for the game's client play connection: custom payloads go to the server end the launcher gives it.
package net.minecraft.client.multiplayer;

import io.netty.buffer.ByteBuf;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

public class ClientPacketListener {
    private final BiConsumer<Identifier, ByteBuf> serverEnd;

    public ClientPacketListener(BiConsumer<Identifier, ByteBuf> serverEnd) {
        this.serverEnd = serverEnd;
    }

    public ClientLevel getLevel() {
        return Minecraft.getInstance().level;
    }

    /** The tab list: every player in the client's level. */
    public Collection<PlayerInfo> getListedOnlinePlayers() {
        List<PlayerInfo> out = new ArrayList<>();
        for (Entity e : Minecraft.getInstance().level.entitiesForRendering()) {
            if (e instanceof Player p) out.add(new PlayerInfo(p.getGameProfile()));
        }
        return out;
    }

    /** The tab-list entry of the player with this id, or null. */
    public PlayerInfo getPlayerInfo(java.util.UUID id) {
        for (PlayerInfo info : getListedOnlinePlayers()) {
            if (info.getProfile().id().equals(id)) return info;
        }
        return null;
    }

    /** The root commands of the command tree the server sent (the launcher's input word "commands"). */
    public final List<String> serverCommands = new ArrayList<>();

    private final net.minecraft.client.waypoints.ClientWaypointManager waypoints = new net.minecraft.client.waypoints.ClientWaypointManager();

    public net.minecraft.client.waypoints.ClientWaypointManager getWaypointManager() {
        return waypoints;
    }

    /** Sends an encoded custom payload to the server. */
    public void sendCustomPayload(Identifier channel, ByteBuf data) {
        serverEnd.accept(channel, data);
    }
}
