/*
 * Forwards the client's attack and use-item inputs to the Knife module: startAttack reports a
 * primary action (true), startUseItem a secondary one (false), and each does so only when
 * Modules.get returns the module.
 */
package dev.loki.lovisual.mixins.render.knife;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.knife.Knife;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class KnifeInputMixin {
    /**
     * Injected at HEAD, so the module is told before vanilla decides what the attack does.
     */
    @Inject(method = "startAttack", at = @At("HEAD"))
    private void lovisual$knifePrimary(CallbackInfoReturnable<Boolean> cir) {
        Knife knife = Modules.get(Knife.class);
        if (knife != null) {
            knife.onAttack(true);
        }
    }

    /**
     * Injected at RETURN, so the module hears the secondary action after vanilla's item use has
     * run.
     */
    @Inject(method = "startUseItem", at = @At("RETURN"))
    private void lovisual$knifeSecondary(CallbackInfo ci) {
        Knife knife = Modules.get(Knife.class);
        if (knife != null) {
            knife.onAttack(false);
        }
    }
}
