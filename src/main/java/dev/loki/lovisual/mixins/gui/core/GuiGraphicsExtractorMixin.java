/*
 * Extends the GUI draw context with IGuiGraphics: drawing in raw window pixels, drawing under an
 * offset and rotation, reaching vanilla's private item bar and cooldown steps, and placing
 * deferred HUD markers. It also lets BetterTooltips take over item tooltips. Each transform helper
 * pushes the pose matrix before its action and pops it afterwards.
 */
package dev.loki.lovisual.mixins.gui.core;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips.BetterTooltips;
import dev.loki.lovisual.mixininterface.render.IGuiGraphics;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.DeferredHudMarker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives the GUI draw context the extra drawing steps of {@link IGuiGraphics}, and hands item
 * tooltips to {@link BetterTooltips}.
 */
@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsExtractorMixin implements IGuiGraphics {
    @Shadow
    @Final
    private GuiRenderState guiRenderState;

    @Shadow
    public abstract Matrix3x2fStack pose();

    /**
     * The empty bodies are never run; the shadow binds these calls to the target's private
     * methods.
     */
    @Shadow
    private void itemBar(ItemStack stack, int x, int y) {
    }

    @Shadow
    private void itemCooldown(ItemStack stack, int x, int y) {
    }

    @Override
    public void lovisual$runUnscaled(Runnable runnable) {
        float scale = Minecraft.getInstance().getWindow().getGuiScale();
        this.pose().pushMatrix();
        try {
            // Dividing by the GUI scale undoes it: at scale 3 the pose is scaled by 1/3, so one
            // unit inside the runnable is one window pixel.
            this.pose().scale(1.0F / scale, 1.0F / scale);
            runnable.run();
        } finally {
            // Popping in finally keeps the pose stack balanced even when the runnable throws.
            this.pose().popMatrix();
        }
    }

    @Override
    public void lovisual$withTransform(float offsetX, float offsetY, float degrees, Runnable action) {
        this.pose().pushMatrix();
        try {
            // Translating first and rotating second turns the action around the offset point, not
            // around the origin.
            this.pose().translate(offsetX, offsetY);
            this.pose().rotate((float) Math.toRadians(degrees));
            action.run();
        } finally {
            this.pose().popMatrix();
        }
    }

    @Override
    public void lovisual$drawItemBar(ItemStack stack, int x, int y) {
        this.itemBar(stack, x, y);
    }

    @Override
    public void lovisual$drawCooldownProgress(ItemStack stack, int x, int y) {
        this.itemCooldown(stack, x, y);
    }

    /** The UI work deferred to that HUD layer is submitted when the GUI renderer reaches this point of the collected GUI. */
    @Override
    public void lovisual$addDeferredHudMarker(Renderer2D.Deferred2DLayer tier) {
        // The marker is placed in this context's render state at the current point of the GUI
        // being collected.
        DeferredHudMarker.place((GuiGraphicsExtractor) (Object) this, this.guiRenderState, tier);
    }

    /** While Tooltips is on, an item's tooltip is its themed panel instead of the game's. */
    @Inject(method = "setTooltipForNextFrame(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;II)V", at = @At("HEAD"), cancellable = true)
    private void lovisual$betterTooltip(final Font font, final ItemStack stack, final int x, final int y, final CallbackInfo ci) {
        // When BetterTooltips returns false, vanilla sets the tooltip as usual.
        if (BetterTooltips.onItemTooltip((GuiGraphicsExtractor) (Object) this, stack, x, y)) ci.cancel();
    }
}
