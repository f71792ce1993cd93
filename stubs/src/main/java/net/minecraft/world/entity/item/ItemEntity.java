// Stand-in for a dropped item lying in the level: its stack and the bob phase it was given at random.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public final float bobOffs = (float) (Math.random() * Math.PI * 2.0);
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(Level level) {
        super(level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /** The turn about the vertical axis (radians) that the renderer gives the item at that age. */
    public static float getSpin(float ageInTicks, float bobOffset) {
        return ageInTicks / 20.0F + bobOffset;
    }
}
