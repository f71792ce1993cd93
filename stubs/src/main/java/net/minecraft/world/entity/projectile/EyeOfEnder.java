// Stand-in for the game's thrown eye of ender.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EyeOfEnder extends Entity {
    public EyeOfEnder(Level level) {
        super(level);
    }
}
