// Stand-in for the game's batch of submitted model and item render nodes: models are written at once into a counting sink.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

import java.util.List;

public class SubmitNodeCollection implements SubmitNodeCollector {
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType renderType, int light, int overlay,
                                int tintedColor, int outlineColor) {
        model.renderToBuffer(pose, new VertexConsumer.Counting(), light, overlay, tintedColor);
    }

    /** An item's baked quads with their tints; the stand-in's items have no quads to write. */
    public void submitItem(PoseStack pose, ItemDisplayContext context, int light, int overlay, int outlineColor, int[] tints,
                           List<BakedQuad> quads, RenderType renderType) {
    }
}
