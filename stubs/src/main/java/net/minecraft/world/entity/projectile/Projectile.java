// Stand-in for the game's projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(Level level) {
        super(level);
        dimensions = new net.minecraft.world.entity.EntityDimensions(0.25F, 0.25F, 0.0F);
    }

    /** Flies on in a straight line with its movement each tick. */
    @Override
    public void tick() {
        super.tick();
        net.minecraft.world.phys.Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }
}
