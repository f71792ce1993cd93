/*
 * Rewrites the tint colors passed to SubmitNodeCollection's submitModel and submitItem while a
 * view obstruction fade is active with alpha below 0.99. Each tint keeps its RGB, gets the fade
 * alpha in its top byte and a low-bit mark that selects alpha-to-coverage when the MSAA world
 * target is active, otherwise dither. Outside a fade, tints pass through untouched.
 */
package dev.loki.lovisual.mixins.blaze3d.encoder;

import dev.loki.lovisual.render.engine.msaa.MsaaWorldTarget;
import dev.loki.lovisual.render.fade.ViewObstructionFadeContext;

import java.util.Arrays;

import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(SubmitNodeCollection.class)
public abstract class BatchingRenderCommandQueueMixin
{
    // Marks faded colors in the low bits of the RGB channels: the dither mark sets the low bit
    // of red and blue, the A2C mark the low bit of red and green. The fade alpha goes in the top byte.
    @Unique
    private static final int LOVISUAL_VIEW_FADE_DITHER_MARK = 0x10001;

    @Unique
    private static final int LOVISUAL_VIEW_FADE_A2C_MARK = 0x10100;

    @Unique
    private static int lovisual$markViewObstructionFade(int argb, float alpha, boolean msaaActive)
    {
        // Masking with 0x00FEFEFE clears each channel's low bit and the old alpha before the mark
        // is ORed in. Example: white FFFFFF with the dither mark becomes FFFEFF.
        int rgb = (argb & 0x00FEFEFE) | (msaaActive ? LOVISUAL_VIEW_FADE_A2C_MARK : LOVISUAL_VIEW_FADE_DITHER_MARK);
        // Alpha is clamped to 0..1 and rounded, so 0.5 gives 128 and anything above 1 gives 255.
        int alphaByte = Math.round(255.0F * Mth.clamp(alpha, 0.0F, 1.0F));
        return rgb | ((alphaByte & 0xFF) << 24);
    }

    @Unique
    private static boolean lovisual$shouldApplyViewObstructionFade()
    {
        // Alpha at or above 0.99 counts as opaque and leaves colors unmarked.
        return ViewObstructionFadeContext.isActive()
                && ViewObstructionFadeContext.alpha() < 0.99F;
    }

    @Unique
    private static int lovisual$applyFadeToArgb(int color)
    {
        // Only the incoming RGB is kept; its alpha is replaced, so it never scales the fade.
        int baseColor = (color == -1) ? 0xFFFFFFFF : (color & 0x00FFFFFF) | 0xFF000000;
        return lovisual$markViewObstructionFade(baseColor, ViewObstructionFadeContext.alpha(), MsaaWorldTarget.isActive());
    }

    /**
     * Index 7 is the local slot of the tinted color argument and must shift if the method's
     * parameters change.
     */
    @ModifyVariable(
        method = "submitModel",
        at = @At("HEAD"),
        argsOnly = true,
        index = 7)
    private int lovisual$applyViewObstructionFadeAlpha(int tintedColor)
    {
        if (!lovisual$shouldApplyViewObstructionFade())
        {
            return tintedColor;
        }

        return lovisual$applyFadeToArgb(tintedColor);
    }

    @ModifyVariable(
        method = "submitItem",
        at = @At("HEAD"),
        argsOnly = true,
        index = 6)
    private int[] lovisual$applyViewObstructionFadeAlphaToItemTints(int[] tints)
    {
        if (!lovisual$shouldApplyViewObstructionFade())
        {
            return tints;
        }

        // With a null or empty tint array, one faded white tint is returned so the item still
        // carries the fade.
        int sentinel = lovisual$applyFadeToArgb(-1);

        if (tints == null || tints.length == 0)
        {
            return new int[] { sentinel };
        }

        // Copying keeps the caller's array unchanged; every entry, the first included, is then
        // faded.
        int[] faded = Arrays.copyOf(tints, tints.length);
        faded[0] = lovisual$applyFadeToArgb(faded[0]);

        for (int i = 1; i < faded.length; i++)
        {
            faded[i] = lovisual$applyFadeToArgb(faded[i]);
        }

        return faded;
    }
}
