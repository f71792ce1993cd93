// Stand-in for a thrown wind charge.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;

/**
 * Flies straight and never bursts, unlike the game's wind charge.
 */
public class WindCharge extends AbstractHurtingProjectile {
    public WindCharge(Level level) {
        super(level);
    }
}
