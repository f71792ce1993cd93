/*
 * Turns the current triangulation snapshot into a world-map waypoint. Coordinates are rounded from
 * the snapshot's overworld X and Z, then converted through the minimap support using its dimension
 * divider.
 */
package dev.loki.lovisual.compat.xaero.triangulator;

import org.jetbrains.annotations.Nullable;

import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;
import xaero.map.mods.SupportXaeroMinimap;
import xaero.map.mods.gui.Waypoint;

public enum TriangulatorXaeroWorldMapCompat {

    ;

    @Nullable
    public static Waypoint getWaypoint(SupportXaeroMinimap supportXaeroMinimap) {
        TriangulatorXaeroState.XaeroSnapshot snapshot = TriangulatorXaeroState.snapshot();
        // Without a snapshot or a support object there is nothing to place, so no waypoint is
        // returned.
        if (snapshot == null || supportXaeroMinimap == null) return null;
        // Y is a fixed 64 and is excluded by setYIncluded below; gold marks a ready snapshot, red
        // one that is not.
        xaero.common.minimap.waypoints.Waypoint baseWaypoint = new xaero.common.minimap.waypoints.Waypoint((int) Math.round(snapshot.overworldX()), 64, (int) Math.round(snapshot.overworldZ()), "Stronghold", "S", snapshot.ready() ? WaypointColor.GOLD : WaypointColor.RED, WaypointPurpose.NORMAL);
        baseWaypoint.setTemporary(false);
        baseWaypoint.setYIncluded(false);
        baseWaypoint.setDisabled(false);
        return supportXaeroMinimap.convertWaypoint(baseWaypoint, false, "lovisual", supportXaeroMinimap.getDimDiv());
    }

}
