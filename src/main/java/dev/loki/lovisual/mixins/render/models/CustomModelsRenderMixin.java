/*
 * Wraps the model submission inside a living entity's submit. When the state carries a custom
 * model, CustomModels is present, the state belongs to an avatar and the module's submit returns
 * true, the vanilla submission is skipped. In every other case the original call runs with all its
 * arguments unchanged.
 */
package dev.loki.lovisual.mixins.render.models;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.models.CustomModelState;
import dev.loki.lovisual.features.module.modules.visuals.models.CustomModels;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Custom Models: a player whose render state carries a custom model is submitted as that model in
 * place of the vanilla one.
 */
@Mixin(LivingEntityRenderer.class)
public class CustomModelsRenderMixin {

    @WrapOperation(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;IIILnet/minecraft/client/renderer/texture/TextureAtlasSprite;ILnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V"))
    private void lovisual$customModel(SubmitNodeCollector collector, Model<?> model, Object state, PoseStack pose, RenderType type,
                                      int light, int overlay, int color, TextureAtlasSprite sprite, int outlineColor,
                                      ModelFeatureRenderer.CrumblingOverlay crumbling, Operation<Void> original) {
        CustomModels models = Modules.get(CustomModels.class);
        // States without the CustomModelState extension count as having no custom model.
        String custom = state instanceof CustomModelState s ? s.lovisual$customModel() : null;
        // The checks are ordered so the module's submit runs last, only once every other condition
        // holds; a false result from it falls through to vanilla. The render type, sprite and
        // crumbling overlay are not passed to the module.
        if (custom != null && models != null && state instanceof AvatarRenderState avatar
                && models.submit(custom, model, avatar, pose, collector, light, overlay, color, outlineColor)) return;
        original.call(collector, model, state, pose, type, light, overlay, color, sprite, outlineColor, crumbling);
    }
}
