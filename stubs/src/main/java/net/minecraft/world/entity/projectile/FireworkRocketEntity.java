// Stand-in for the game's firework rocket: one attached to a gliding entity pushes it along its view.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile {
    private final LivingEntity attachedToEntity;

    public FireworkRocketEntity(Level level, LivingEntity attachedToEntity) {
        super(level);
        this.attachedToEntity = attachedToEntity;
    }

    @Override
    public void tick() {
        super.tick();
        // Unlike the game's rocket, this one never burns out or explodes, so it boosts every tick.
        if (attachedToEntity != null && attachedToEntity.isFallFlying()) {
            Vec3 look = attachedToEntity.getViewVector(1.0F), v = attachedToEntity.getDeltaMovement();
            attachedToEntity.setDeltaMovement(v.add(look.x * 0.1 + (look.x * 1.5 - v.x) * 0.5,
                    look.y * 0.1 + (look.y * 1.5 - v.y) * 0.5, look.z * 0.1 + (look.z * 1.5 - v.z) * 0.5));
        }
    }
}
