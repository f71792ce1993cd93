// Stand-in for Xaero's minimap waypoint purposes.
package xaero.hud.minimap.waypoint;

public enum WaypointPurpose {
    NORMAL
}
