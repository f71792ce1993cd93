// Stand-in for the renderer of worn equipment (armour, elytra): the asset's layer drawn with the model in the layer's colour.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.EquipmentAsset;

public class EquipmentLayerRenderer {
    public <S> void renderLayers(EquipmentClientInfo.LayerType layerType, ResourceKey<EquipmentAsset> equipmentAsset, Model<? super S> model,
                                 S renderState, ItemStack item, PoseStack poseStack, SubmitNodeCollector collector, int light,
                                 Identifier playerTexture, int outlineColor, int order) {
        int color = getColorForLayer(new EquipmentClientInfo.Layer(equipmentAsset.identifier(), false), 0);
        if (color != 0) model.renderToBuffer(poseStack, new VertexConsumer.Counting(), light, OverlayTexture.NO_OVERLAY, color);
    }

    /** A dyeable layer takes the dye colour; others are drawn white (-1). */
    private static int getColorForLayer(EquipmentClientInfo.Layer layer, int dyeColor) {
        return layer.dyeable() ? dyeColor : -1;
    }
}
