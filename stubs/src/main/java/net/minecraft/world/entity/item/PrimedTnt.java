// Stand-in for lit TNT counting down its fuse.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(Level level) {
        super(level);
        dimensions = new net.minecraft.world.entity.EntityDimensions(0.98F, 0.98F, 0.15F);
    }

    public int getFuse() {
        return fuse;
    }

    @Override
    public void tick() {
        super.tick();
        // Runs out without exploding; the game's TNT explodes here.
        if (--fuse <= 0) discard();
    }
}
