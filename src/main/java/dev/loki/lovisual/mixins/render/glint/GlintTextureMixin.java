/*
 * Changes the enchantment glint texture transform in three places. The scale argument is
 * multiplied on entry, the glint speed option read is redirected, and the returned matrix may be
 * swapped for one built by the module.
 */
package dev.loki.lovisual.mixins.render.glint;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.glint.EnchantGlint;

import net.minecraft.client.renderer.rendertype.TextureTransform;
import net.minecraft.client.renderer.state.OptionsRenderState;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(TextureTransform.class)
public abstract class GlintTextureMixin {

    @ModifyVariable(
        method = "setupGlintTexturing",
        at = @At("HEAD"),
        argsOnly = true
    )
    private static float lovisual$glintScale(float scale) {
        EnchantGlint glint = Modules.get(EnchantGlint.class);
        // Only a null module is checked, not isEnabled, so the factor applies whenever the module
        // exists. For example, a scale of 8 with a factor of 0.5 becomes 4.
        return glint == null ? scale : scale * glint.scaleFactor();
    }

    @Redirect(
        method = "setupGlintTexturing",
        at = @At(value = "FIELD", target = "Lnet/minecraft/client/renderer/state/OptionsRenderState;glintSpeed:D")
    )
    private static double lovisual$glintSpeed(OptionsRenderState state) {
        EnchantGlint glint = Modules.get(EnchantGlint.class);
        // Only the value read here is changed and the stored option field is not written. For
        // example, an option speed of 0.5 with a factor of 2 is used as 1.0.
        return glint == null ? state.glintSpeed : state.glintSpeed * glint.speedFactor();
    }

    // Uses the module's motion matrix when it supplies one, otherwise keeps vanilla's.
    @ModifyReturnValue(
        method = "setupGlintTexturing",
        at = @At("RETURN")
    )
    private static Matrix4f lovisual$styleMotion(Matrix4f vanilla, @Local(argsOnly = true) float scale) {
        EnchantGlint glint = Modules.get(EnchantGlint.class);
        // A null from motion() means the module supplies nothing for this call, and a missing
        // module is treated the same way.
        Matrix4f custom = glint == null ? null : glint.motion(scale);
        return custom == null ? vanilla : custom;
    }
}
