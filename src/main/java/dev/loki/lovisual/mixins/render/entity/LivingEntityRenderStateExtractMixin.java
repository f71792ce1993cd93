/*
 * At the end of each living entity's render-state extraction, two independent hooks copy
 * per-entity decisions into the state: whether ArmorColor covers the entity, which the armour
 * layer tint reads later, and the entity's view-obstruction fade, which the dispatcher mixin opens
 * as a context during submission. Both run on every extraction, so the values follow the current
 * module settings.
 */
package dev.loki.lovisual.mixins.render.entity;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.armor.ArmorColor;
import dev.loki.lovisual.features.module.modules.visuals.items.armor.ArmorColorState;
import dev.loki.lovisual.render.fade.ViewObstructionFadeContext;
import dev.loki.lovisual.render.fade.ViewObstructionFadeState;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks the render state of each living entity whose armour ArmorColor tints, and writes its
 * view-obstruction fade.
 */
@Mixin(LivingEntityRenderer.class)
public class LivingEntityRenderStateExtractMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("TAIL"))
    private void lovisual$armorColor$mark(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo ci) {
        if (!(state instanceof ArmorColorState colorState)) return;
        ArmorColor armorColor = Modules.get(ArmorColor.class);
        // The flag is written every time, as false when the module is absent, so a reused state
        // object never keeps a mark from an earlier entity.
        colorState.lovisual$setArmorColored(armorColor != null && armorColor.covers(entity));
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("TAIL"))
    private void lovisual$viewObstructionFade$write(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo ci) {
        if (state instanceof ViewObstructionFadeState fadeState) ViewObstructionFadeContext.extract(entity, fadeState);
    }
}
