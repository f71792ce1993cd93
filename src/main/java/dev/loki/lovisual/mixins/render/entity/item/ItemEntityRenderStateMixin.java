/*
 * Adds an on-ground flag to each item entity render state through IItemEntityRenderState. The flag
 * starts false and holds the last value set.
 */
package dev.loki.lovisual.mixins.render.entity.item;

import dev.loki.lovisual.mixininterface.render.IItemEntityRenderState;

import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ItemEntityRenderState.class)
public class ItemEntityRenderStateMixin implements IItemEntityRenderState {
    @Unique
    private boolean lovisual$onGround;

    @Override
    public boolean lovisual$isOnGround() {
        return lovisual$onGround;
    }

    @Override
    public void lovisual$setOnGround(boolean onGround) {
        this.lovisual$onGround = onGround;
    }
}
