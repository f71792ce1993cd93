// Stand-in for a player's item cooldowns (none are ever running here).
package net.minecraft.world.item;

public class ItemCooldowns {
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        return 0f;
    }
}
