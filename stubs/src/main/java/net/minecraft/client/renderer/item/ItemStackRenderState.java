// Stand-in for the game's resolved model state of one item stack, which submits the item's model.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public class ItemStackRenderState {
    /** Submits the item's model; the stand-in has no item models, so it submits nothing. */
    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
    }
}
