// Stand-in for the renderer of dropped items (only the target of a mixin).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.world.entity.item.ItemEntity;

public abstract class ItemEntityRenderer extends EntityRenderer<ItemEntity, ItemEntityRenderState> {
}
