package dev.loki.lovisual.util.player.interaction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * Network figures of the current connection.
 */
public final class NetworkStatsUtil {
    private NetworkStatsUtil() {
    }

    /** The local player's latency in ms as the server reports it, or -1 when unknown (no connection or entry). */
    public static int getPing(Minecraft mc) {
        if (mc == null || mc.player == null || mc.getConnection() == null) return -1;
        PlayerInfo info = mc.getConnection().getPlayerInfo(mc.player.getUUID());
        return info != null ? info.getLatency() : -1;
    }
}
