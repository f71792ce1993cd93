// Stand-in for the game's thrown eye of ender.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EyeOfEnder extends Entity {
    public EyeOfEnder(Level level) {
        super(level);
    }

    /** Flies on in a straight line with its movement each tick. */
    @Override
    public void tick() {
        super.tick();
        net.minecraft.world.phys.Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
    }
}
