// Stand-in for a player's item cooldowns: each item's start and end tick, ticked by the player.
package net.minecraft.world.item;

public class ItemCooldowns {
    private final java.util.Map<Item, int[]> cooldowns = new java.util.HashMap<>();
    private int tickCount;

    public float getCooldownPercent(ItemStack stack, float partialTick) {
        int[] c = cooldowns.get(stack.getItem());
        if (c == null) return 0f;
        return Math.max(0f, (c[1] - (tickCount + partialTick)) / (c[1] - c[0]));
    }

    public void addCooldown(ItemStack stack, int duration) {
        cooldowns.put(stack.getItem(), new int[]{tickCount, tickCount + duration});
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
