// Stand-in for a thrown trident.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(Level level) {
        super(level);
    }
}
