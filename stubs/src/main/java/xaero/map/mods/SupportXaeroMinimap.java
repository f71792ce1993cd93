// Stand-in for Xaero's world map bridge to the minimap.
package xaero.map.mods;

import xaero.map.mods.gui.Waypoint;

import java.util.ArrayList;

public class SupportXaeroMinimap {
    public double getDimDiv() {
        return 1.0;
    }

    /** The minimap's waypoints of the current set, as the world map shows them (the stand-in has none). */
    public ArrayList<Waypoint> convertWaypoints(double dimDiv) {
        return new ArrayList<>();
    }

    public Waypoint convertWaypoint(xaero.common.minimap.waypoints.Waypoint waypoint, boolean editable, String setName, double dimDiv) {
        return new Waypoint(waypoint, setName);
    }
}
