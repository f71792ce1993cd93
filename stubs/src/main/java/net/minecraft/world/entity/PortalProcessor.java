// Stand-in for an entity's progress through a portal.
package net.minecraft.world.entity;

public class PortalProcessor {
    private boolean insidePortalThisTick;

    public boolean isInsidePortalThisTick() {
        return insidePortalThisTick;
    }
}
