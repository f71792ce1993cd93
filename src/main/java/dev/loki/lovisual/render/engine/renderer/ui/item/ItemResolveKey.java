package dev.loki.lovisual.render.engine.renderer.ui.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Draws of the same stack for the same holder and seed share one resolved model. The stack and
 * holder are compared by identity, since a stack's model can change while it stays equal.
 */
public record ItemResolveKey(LivingEntity player, ItemStack stack, int seed) {
    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResolveKey k && k.player == player && k.stack == stack && k.seed == seed;
    }

    @Override
    public int hashCode() {
        return (System.identityHashCode(player) * 31 + System.identityHashCode(stack)) * 31 + seed;
    }
}
