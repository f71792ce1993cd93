// Stand-in for the game's immutable description of an item stack.
package net.minecraft.world.item;

public record ItemStackTemplate(ItemStack stack) {
    public ItemStack create() {
        return stack.copy();
    }
}
