// Stand-in for the game's client waypoint list: the server tracks every other player in the level.
package net.minecraft.client.waypoints;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.waypoints.TrackedWaypoint;

/**
 * Lists the level's other players, where the game lists the waypoints the server sent.
 */
public class ClientWaypointManager {
    public boolean hasWaypoints() {
        boolean[] any = {false};
        forEachWaypoint(Minecraft.getInstance().player, w -> any[0] = true);
        return any[0];
    }

    public void forEachWaypoint(Entity viewer, Consumer<TrackedWaypoint> action) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof Player && e != viewer) action.accept(new TrackedWaypoint(e));
        }
    }
}
