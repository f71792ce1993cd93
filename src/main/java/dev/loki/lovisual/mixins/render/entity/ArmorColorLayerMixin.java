/*
 * Passes the colour that getColorForLayer gives each armour layer inside renderLayers through
 * ArmorTint.apply, with the tint ArmorColor picks for the stack and the render state. The render
 * state arrives as the method's Object argument, which is where
 * LivingEntityRenderStateExtractMixin writes its armour mark during extraction.
 */
package dev.loki.lovisual.mixins.render.entity;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.armor.ArmorColor;
import dev.loki.lovisual.features.module.modules.visuals.items.armor.ArmorTint;

import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * ArmorColor: each armour layer's colour is multiplied by the tint for the piece's durability,
 * on entities whose render state the extract mixin marked.
 */
@Mixin(EquipmentLayerRenderer.class)
public class ArmorColorLayerMixin {

    @ModifyExpressionValue(method = "renderLayers(Lnet/minecraft/client/resources/model/EquipmentClientInfo$LayerType;Lnet/minecraft/resources/ResourceKey;Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lnet/minecraft/world/item/ItemStack;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/resources/Identifier;II)V",
            at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/layers/EquipmentLayerRenderer;getColorForLayer(Lnet/minecraft/client/resources/model/EquipmentClientInfo$Layer;I)I"))
    private int lovisual$armorColor$tint(int layerColor, @Local(argsOnly = true) ItemStack stack, @Local(argsOnly = true) Object renderState) {
        ArmorColor armorColor = Modules.get(ArmorColor.class);
        // Without the module the vanilla layer colour passes through untouched; the tint is looked
        // up per layer, so a piece with several layers is tinted once for each of them.
        return armorColor == null ? layerColor : ArmorTint.apply(layerColor, armorColor.tintFor(stack, renderState));
    }
}
