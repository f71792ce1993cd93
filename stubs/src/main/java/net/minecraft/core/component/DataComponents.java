// Stand-in for the game's built-in data component types.
package net.minecraft.core.component;

public final class DataComponents {
    /**
     * Only these two of the game's many component types exist here.
     */
    public static final DataComponentType<net.minecraft.world.item.component.ItemContainerContents> CONTAINER =
            new DataComponentType<>("container");
    public static final DataComponentType<net.minecraft.world.item.component.ItemLore> LORE = new DataComponentType<>("lore");

    private DataComponents() {
    }
}
