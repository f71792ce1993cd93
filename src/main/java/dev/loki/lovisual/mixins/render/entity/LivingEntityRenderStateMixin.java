/*
 * Gives every vanilla living-entity render state extra per-frame fields for armor coloring, a
 * custom model name and view-obstruction fading. The mixin makes the target class implement all
 * three interfaces, so render code can cast a LivingEntityRenderState to one of them. It then
 * reads and writes these values through the plain getters and setters below.
 */
package dev.loki.lovisual.mixins.render.entity;

import dev.loki.lovisual.features.module.modules.visuals.items.armor.ArmorColorState;
import dev.loki.lovisual.features.module.modules.visuals.models.CustomModelState;
import dev.loki.lovisual.render.fade.ViewObstructionFadeState;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntityRenderState.class)
public abstract class LivingEntityRenderStateMixin implements ViewObstructionFadeState, ArmorColorState, CustomModelState {
    @Unique
    private boolean lovisual$armorColored;

    /**
     * Null until a setter stores a model, so readers must handle a state that has no custom model.
     */
    @Unique
    private String lovisual$customModel;

    @Unique
    private boolean lovisual$viewObstructionFadeActive;
    /**
     * Starts at fully opaque, so a state the fade code never touched still renders at alpha 1 even
     * if its active flag is read as false.
     */
    @Unique
    private float lovisual$viewObstructionFadeAlpha = 1.0f;

    @Override
    public boolean lovisual$isViewObstructionFadeActive() {
        return lovisual$viewObstructionFadeActive;
    }

    @Override
    public float lovisual$getViewObstructionFadeAlpha() {
        return lovisual$viewObstructionFadeAlpha;
    }

    @Override
    public void lovisual$setViewObstructionFadeActive(boolean active) {
        lovisual$viewObstructionFadeActive = active;
    }

    @Override
    public void lovisual$setViewObstructionFadeAlpha(float alpha) {
        lovisual$viewObstructionFadeAlpha = alpha;
    }

    @Override
    public boolean lovisual$isArmorColored() {
        return lovisual$armorColored;
    }

    @Override
    public void lovisual$setArmorColored(boolean colored) {
        lovisual$armorColored = colored;
    }

    @Override
    public String lovisual$customModel() {
        return lovisual$customModel;
    }

    @Override
    public void lovisual$setCustomModel(String model) {
        lovisual$customModel = model;
    }
}
