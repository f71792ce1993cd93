/*
 * Defers drawing of picker item icons. queuePickerIcon appends each stack with its position and
 * scale, the outer clip captured from the shared scissor fields in ClickGuiRenderer, and an
 * optional per-icon clip. processPickerIcons later replays the queue, pushing outer then inner
 * scissor around each item draw, then clears it. beginPickerIconScissor must come before queuing
 * for icons to get the outer clip. endPickerIconScissor only stops later queues from capturing
 * that clip; icons already queued keep it.
 */
package dev.loki.lovisual.features.gui.clickgui.picker;

import dev.loki.lovisual.features.gui.clickgui.ClickGuiModel;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.mixininterface.render.IGuiGraphics;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * Queues and flushes picker item icons.
 */
public final class ClickGuiPickerIconManager {
    private ClickGuiPickerIconManager() {}

    public static void processPickerIcons(GuiGraphicsExtractor ctx) {
        // Every exit resets the scissor flag. When the context is missing or unusable, the queue
        // is discarded rather than kept for the next call.
        if (ClickGuiRenderer.pickerIcons.isEmpty()) { ClickGuiRenderer.pickerIconScissorActive = false; return; }
        if (ctx == null) { ClickGuiRenderer.pickerIcons.clear(); ClickGuiRenderer.pickerIconScissorActive = false; return; }
        if (!(ctx instanceof IGuiGraphics graphicsAccessor)) { ClickGuiRenderer.pickerIcons.clear(); ClickGuiRenderer.pickerIconScissorActive = false; return; }
        if (Minecraft.getInstance() == null) { ClickGuiRenderer.pickerIcons.clear(); ClickGuiRenderer.pickerIconScissorActive = false; return; }

        // Each drawn icon gets the next seed, counting from 0 in queue order; skipped empty stacks
        // don't use one.
        int seed = 0;
        for (ClickGuiModel.PickerIcon queuedIcon : ClickGuiRenderer.pickerIcons) {
            ItemStack stack = queuedIcon.stack();
            if (stack == null || stack.isEmpty()) continue;
            boolean globalPushed = false, localPushed = false;
            if (queuedIcon.hasGlobalClip()) globalPushed = ScissorFunction.pushRaw(queuedIcon.globalClipX(), queuedIcon.globalClipY(), queuedIcon.globalClipW(), queuedIcon.globalClipH());
            if (queuedIcon.hasClip()) localPushed = ScissorFunction.pushRaw(queuedIcon.clipX(), queuedIcon.clipY(), queuedIcon.clipW(), queuedIcon.clipH());
            // Each icon gets its own begin and render, so the scissors pushed for it apply to that
            // icon alone.
            Renderer2D.COLOR.begin();
            Renderer2D.COLOR.item(stack, queuedIcon.x(), queuedIcon.y(), queuedIcon.scale(), seed++, 7, null);
            Renderer2D.COLOR.render();
            // Pops inner before outer, and only what pushRaw reported as pushed, keeping the stack
            // balanced.
            if (localPushed) ScissorFunction.pop();
            if (globalPushed) ScissorFunction.pop();
        }

        ClickGuiRenderer.pickerIcons.clear();
        ClickGuiRenderer.pickerIconScissorActive = false;
    }

    public static void beginPickerIconScissor(float x, float y, float w, float h) {
        ClickGuiRenderer.pickerIconScissorActive = true;
        ClickGuiRenderer.pickerIconScissorX = x;
        ClickGuiRenderer.pickerIconScissorY = y;
        ClickGuiRenderer.pickerIconScissorW = w;
        ClickGuiRenderer.pickerIconScissorH = h;
    }

    public static void endPickerIconScissor() {
        ClickGuiRenderer.pickerIconScissorActive = false;
    }

    /**
     * This overload records no per-icon clip, only the outer one if active.
     */
    public static void queuePickerIcon(ItemStack stack, float x, float y, float scale) {
        if (stack == null || stack.isEmpty()) return;
        ClickGuiRenderer.pickerIcons.add(new ClickGuiModel.PickerIcon(stack, x, y, scale,
                currentPickerIconScissorActive(),
                ClickGuiRenderer.pickerIconScissorX, ClickGuiRenderer.pickerIconScissorY,
                ClickGuiRenderer.pickerIconScissorW, ClickGuiRenderer.pickerIconScissorH,
                false, 0f, 0f, 0f, 0f));
    }

    public static void queuePickerIcon(ItemStack stack, float x, float y, float scale, float clipX, float clipY, float clipW, float clipH) {
        if (stack == null || stack.isEmpty()) return;
        // A clip with zero or negative width or height counts as no clip. The grid renderer keeps
        // its clip height at least 1 for this reason.
        boolean hasClip = clipW > 0f && clipH > 0f;
        ClickGuiRenderer.pickerIcons.add(new ClickGuiModel.PickerIcon(stack, x, y, scale,
                currentPickerIconScissorActive(),
                ClickGuiRenderer.pickerIconScissorX, ClickGuiRenderer.pickerIconScissorY,
                ClickGuiRenderer.pickerIconScissorW, ClickGuiRenderer.pickerIconScissorH,
                hasClip, clipX, clipY, clipW, clipH));
    }

    /**
     * The outer clip is captured only when begin was called and the recorded rectangle has
     * positive area.
     */
    private static boolean currentPickerIconScissorActive() {
        return ClickGuiRenderer.pickerIconScissorActive
                && ClickGuiRenderer.pickerIconScissorW > 0.0f
                && ClickGuiRenderer.pickerIconScissorH > 0.0f;
    }
}
