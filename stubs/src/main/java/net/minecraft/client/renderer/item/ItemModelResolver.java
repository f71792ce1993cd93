// Stand-in for the game's item model resolver: a stack resolves to its item as the model identity.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(TrackingItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 Level level, LivingEntity owner, int seed) {
        state.modelIdentity = stack.isEmpty() ? null : stack.getItem();
    }
}
