// Stand-in for the fluid in a block: none, or a full source block.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(0.0F);
    public static final FluidState SOURCE = new FluidState(8.0F / 9.0F);

    private final float height;

    public FluidState(float height) {
        this.height = height;
    }

    public boolean isEmpty() {
        return height == 0.0F;
    }

    public float getOwnHeight() {
        return height;
    }
}
