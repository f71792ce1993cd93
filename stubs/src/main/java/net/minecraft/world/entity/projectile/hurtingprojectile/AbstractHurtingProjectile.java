// Stand-in for the game's fireball base: a projectile that flies without gravity.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class AbstractHurtingProjectile extends Projectile {
    public AbstractHurtingProjectile(Level level) {
        super(level);
    }
}
