// Stand-in for the layer that draws the items an entity holds in third person.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer {
    /** The item at the end of that arm. */
    protected void submitArmWithItem(ArmedEntityRenderState state, ItemStackRenderState itemState, ItemStack item, HumanoidArm arm,
                                     PoseStack pose, SubmitNodeCollector collector, int light) {
        if (item.isEmpty()) return;
        pose.pushPose();
        pose.translate(arm == HumanoidArm.LEFT ? -0.0625F : 0.0625F, 0.125F, -0.625F);
        itemState.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }
}
