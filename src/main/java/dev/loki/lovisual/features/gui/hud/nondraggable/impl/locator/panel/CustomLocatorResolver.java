package dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.util.player.health.PlayerSkinResolver;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.waypoints.TrackedWaypoint;

/**
 * Resolves a locator waypoint to a name, colour, player or skin, and whether the search list
 * names it (a target) or dims it.
 */
public final class CustomLocatorResolver {
    private CustomLocatorResolver() {
    }

    /** The tab-list name of the waypoint's player, else the loaded player's, else its key. */
    public static String getWaypointName(Minecraft mc, TrackedWaypoint waypoint, UUID uuid) {
        if (uuid != null && mc.getConnection() != null) {
            PlayerInfo info = mc.getConnection().getPlayerInfo(uuid);
            if (info != null && info.getProfile() != null) return info.getProfile().name();
        }
        AbstractClientPlayer player = resolveWaypointPlayer(mc, uuid);
        if (player != null) return player.getGameProfile().name();
        return waypoint.id().right().orElse(uuid != null ? uuid.toString().substring(0, 8) : "");
    }

    public static boolean isLocatorTarget(UUID uuid, CustomBar bar) {
        if (uuid == null || !bar.isLocatorSearchEnabled()) return false;
        String name = nameOf(uuid);
        if (name == null) return false;
        Set<String> wanted = bar.getLocatorSearchPlayers();
        return wanted.contains(name) || wanted.contains(name.toLowerCase(Locale.ROOT));
    }

    /** While a search is on, every waypoint it does not name is dimmed. */
    public static boolean isLocatorDimmed(UUID uuid, CustomBar bar) {
        return bar.isLocatorSearchEnabled() && !bar.getLocatorSearchPlayers().isEmpty() && !isLocatorTarget(uuid, bar);
    }

    /** A colour of its own for each waypoint, from its id (as the game colours unnamed waypoints). */
    public static int resolveWaypointColor(TrackedWaypoint waypoint) {
        int hash = waypoint.id().left().map(UUID::hashCode).orElseGet(() -> waypoint.id().right().orElse("").hashCode());
        return 0xFF000000 | java.awt.Color.HSBtoRGB((hash & 0xFFFF) / 65535f, 0.55f, 0.95f) & 0xFFFFFF;
    }

    public static AbstractClientPlayer resolveWaypointPlayer(Minecraft mc, UUID uuid) {
        if (uuid == null || mc.level == null) return null;
        return mc.level.getPlayerByUUID(uuid) instanceof AbstractClientPlayer p ? p : null;
    }

    public static Identifier resolveWaypointSkin(Minecraft mc, UUID uuid, TrackedWaypoint waypoint) {
        if (uuid == null || mc.getConnection() == null) return null;
        PlayerInfo info = mc.getConnection().getPlayerInfo(uuid);
        return info != null ? PlayerSkinResolver.resolveProfileSkin(info.getProfile()) : null;
    }

    private static String nameOf(UUID uuid) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getConnection() == null) return null;
        PlayerInfo info = mc.getConnection().getPlayerInfo(uuid);
        return info != null && info.getProfile() != null ? info.getProfile().name() : null;
    }
}
