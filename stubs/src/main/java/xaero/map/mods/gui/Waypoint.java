// Stand-in for Xaero's world map waypoint.
package xaero.map.mods.gui;

public class Waypoint {
    public final xaero.common.minimap.waypoints.Waypoint source;
    public final String setName;

    public Waypoint(xaero.common.minimap.waypoints.Waypoint source, String setName) {
        this.source = source;
        this.setName = setName;
    }
}
