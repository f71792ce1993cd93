/*
 * Adds behaviour to container screens around vanilla's render-state extraction and scroll
 * handling. When the Animations scale is below full size, extraction is wrapped in a pushed pose
 * matrix that is popped at return, and a flag records whether the push happened. After extraction,
 * the hovered stack goes to ShulkerPreview, and slots that ShitEsp matches are tinted and
 * outlined. Wheel scrolls over a slot reach ItemScroller first and are consumed when it handles
 * them.
 */
package dev.loki.lovisual.mixins.gui.core;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.esp.ShitEsp;
import dev.loki.lovisual.features.module.modules.misc.items.ItemScroller;
import dev.loki.lovisual.features.module.modules.visuals.items.ShulkerPreview;
import dev.loki.lovisual.features.module.modules.visuals.player.Animations;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {
    @Shadow protected Slot hoveredSlot;
    @Shadow protected AbstractContainerMenu menu;
    @Shadow protected int leftPos;
    @Shadow protected int topPos;

    /**
     * Set only when the begin hook pushed a matrix, so the end hook pops once per push and never
     * pops entries it did not push.
     */
    @Unique
    private boolean lovisual$animations$scaleApplied;

    @Inject(method = "onClose", at = @At("HEAD"), cancellable = true)
    private void lovisual$inventoryMove$deferClose(final CallbackInfo ci) {
    }


    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("HEAD"))
    private void lovisual$animations$beginOpenScale(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick, final CallbackInfo ci) {
        // Reset first, so a value left over from an earlier frame cannot cause a pop in a frame
        // with no push.
        this.lovisual$animations$scaleApplied = false;

        final Animations animations = Modules.get(Animations.class);
        if (animations == null) return;

        final float scale = animations.getInventoryScale();
        // Scales at or above 0.999 are treated as full size and drawn untransformed.
        if (scale >= 0.999f) return;

        final Matrix3x2fStack pose = graphics.pose();
        final float centerX = graphics.guiWidth() * 0.5f;
        final float centerY = graphics.guiHeight() * 0.5f;

        // Translating to the centre, scaling, then translating back scales around the screen
        // centre. With width 400 and scale 0.5, x 200 stays at 200 while x 0 moves to 100.
        pose.pushMatrix();
        pose.translate(centerX, centerY);
        pose.scale(scale, scale);
        pose.translate(-centerX, -centerY);

        this.lovisual$animations$scaleApplied = true;
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("RETURN"))
    private void lovisual$animations$endOpenScale(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick, final CallbackInfo ci) {
        // RETURN injects before every return of the extraction method, so any exit path pops the
        // pushed matrix.
        if (!this.lovisual$animations$scaleApplied) return;
        this.lovisual$animations$scaleApplied = false;
        graphics.pose().popMatrix();
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("TAIL"))
    private void lovisual$shulkerPreview$draw(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick, final CallbackInfo ci) {
        final Slot slot = this.hoveredSlot;
        // An empty stack stands in for a missing slot, so one isEmpty check covers both no hovered
        // slot and an empty slot.
        final ItemStack stack = slot == null ? ItemStack.EMPTY : slot.getItem();
        if (stack.isEmpty()) return;
        ShulkerPreview.onScreenExtract(graphics, stack, mouseX, mouseY);
    }

    @Inject(method = "mouseScrolled(DDDD)Z", at = @At("HEAD"), cancellable = true)
    private void lovisual$itemScroller$quickMove(final double mouseX, final double mouseY, final double horizontal, final double vertical, final CallbackInfoReturnable<Boolean> cir) {
        final ItemScroller scroller = Modules.get(ItemScroller.class);
        if (scroller == null || !scroller.isEnabled()) return;

        final Slot slot = this.hoveredSlot;
        // Unlike the preview hook, a missing slot passes a null stack, so onMouseScrolled receives
        // null for both slot and stack. Only the vertical delta is forwarded.
        final ItemStack stack = slot == null ? null : slot.getItem();

        // Returning true stops vanilla scrolling. When ItemScroller declines, vanilla handles the
        // wheel as usual.
        if (scroller.onMouseScrolled(vertical, slot, stack)) cir.setReturnValue(true);
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("TAIL"))
    private void lovisual$shitEsp$highlight(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick, final CallbackInfo ci) {
        final ShitEsp esp = Modules.get(ShitEsp.class);
        // Nothing is drawn unless the module exists, is enabled, has at least one group, and the
        // menu is set.
        if (esp == null || !esp.isEnabled() || !esp.hasAnyGroup() || this.menu == null) return;

        for (final Slot slot : this.menu.slots) {
            if (slot == null || !slot.hasItem()) continue;
            final ItemStack stack = slot.getItem();
            final Integer col = esp.colorFor(stack);
            // colorFor gives null for stacks that match no group, and those slots are skipped.
            if (col == null) continue;

            // Slot positions are relative to the screen's left and top, and each slot covers 16 by
            // 16 GUI pixels. A slot at 8,18 on a screen at 100,50 spans 108,68 to 124,84.
            final int x1 = this.leftPos + slot.x;
            final int y1 = this.topPos + slot.y;
            final int x2 = x1 + 16;
            final int y2 = y1 + 16;

            graphics.fill(RenderPipelines.GUI, x1, y1, x2, y2, col);
            // ORing with 0xFF000000 forces full alpha on the outline, while the fill keeps the
            // colour's own alpha. For example, 0x40FF0000 fills with translucent red and outlines
            // with opaque red.
            graphics.outline(x1, y1, x2 - x1, y2 - y1, col | 0xFF000000);
        }
    }
}
