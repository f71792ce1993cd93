// Stand-in for Xaero's world map bridge to the minimap.
package xaero.map.mods;

import xaero.map.mods.gui.Waypoint;

public class SupportXaeroMinimap {
    public double getDimDiv() {
        return 1.0;
    }

    public Waypoint convertWaypoint(xaero.common.minimap.waypoints.Waypoint waypoint, boolean editable, String setName, double dimDiv) {
        return new Waypoint(waypoint, setName);
    }
}
