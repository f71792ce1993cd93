// Stand-in for the game's humanoid avatar (players and player-shaped mannequins).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
    protected Avatar(Level level) {
        super(level);
    }
}
