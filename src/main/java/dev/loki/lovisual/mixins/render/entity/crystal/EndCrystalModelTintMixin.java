/*
 * Wraps the part render call inside the shared Model.renderToBuffer so that end crystal models can
 * be drawn in the EndCrystal module's tint color. Every other model, a disabled module, or a tint
 * of -1 falls through to the original color.
 */
package dev.loki.lovisual.mixins.render.entity.crystal;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.scene.EndCrystal;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.object.crystal.EndCrystalModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Model.class)
public abstract class EndCrystalModelTintMixin {

    /**
     * For end crystal models, replaces the render color with the module's tint
     * unless the tint is -1.
     */
    @WrapOperation(
        method = "renderToBuffer",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/model/geom/ModelPart;render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V")
    )
    private void lovisual$tintEndCrystal(ModelPart root, PoseStack poseStack, VertexConsumer buffer,
                                         int light, int overlay, int color, Operation<Void> original) {
        // The mixin targets the common Model base class, so this instanceof check is what limits
        // the tint to end crystals.
        if ((Object) this instanceof EndCrystalModel) {
            EndCrystal module = Modules.get(EndCrystal.class);
            if (module != null && module.isEnabled()) {
                int tint = module.resolveTintArgb();
                // -1 is the "no tint" value, and as ARGB it equals opaque white. A chosen opaque
                // white tint is therefore treated the same as no tint and keeps the vanilla color.
                if (tint != -1) {
                    // Returns right after the tinted call so the part is rendered once, not twice.
                    original.call(root, poseStack, buffer, light, overlay, tint);
                    return;
                }
            }
        }
        // Reached for non-crystal models, a missing or disabled module, or a -1 tint, and renders
        // with the color vanilla passed in.
        original.call(root, poseStack, buffer, light, overlay, color);
    }
}
