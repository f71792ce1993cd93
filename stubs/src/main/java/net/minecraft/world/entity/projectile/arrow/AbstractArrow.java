// Stand-in for the game's arrow base.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.projectile.Projectile;

import net.minecraft.world.level.Level;

public class AbstractArrow extends Projectile {
    public AbstractArrow(Level level) {
        super(level);
    }

    /** The stand-in's arrows fly on and never stick in a block. */
    private boolean isInGround() {
        return false;
    }
}
