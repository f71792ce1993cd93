// Stand-in for Xaero's minimap waypoint colours.
package xaero.hud.minimap.waypoint;

public enum WaypointColor {
    RED,
    GOLD
}
