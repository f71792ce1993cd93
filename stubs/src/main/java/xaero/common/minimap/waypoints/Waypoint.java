// Stand-in for Xaero's minimap waypoint.
package xaero.common.minimap.waypoints;

import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;

public class Waypoint {
    public final int x;
    public final int y;
    public final int z;
    public final String name;
    public final String symbol;
    public final WaypointColor color;
    public final WaypointPurpose purpose;
    public boolean temporary;
    public boolean yIncluded = true;
    public boolean disabled;

    public Waypoint(int x, int y, int z, String name, String symbol, WaypointColor color, WaypointPurpose purpose) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.symbol = symbol;
        this.color = color;
        this.purpose = purpose;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setYIncluded(boolean yIncluded) {
        this.yIncluded = yIncluded;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
