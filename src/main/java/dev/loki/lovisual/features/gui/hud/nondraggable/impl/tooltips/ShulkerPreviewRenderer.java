/*
 * Draws a cached shulker preview at a GUI-space position in two batched passes. The first pass
 * draws a rounded background and border for every grid cell; the second draws each non-empty stack
 * centred in its cell under a profiler scope. Both passes run in unscaled projection, so every GUI
 * coordinate and size is multiplied by the viewport scale factor.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips;

import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.profiler.config.ProfilerPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

final class ShulkerPreviewRenderer {
    private ShulkerPreviewRenderer() {
    }

    static void render(PreviewLayout preview, int baseX, int baseY, GuiGraphicsExtractor ctx) {
        if (preview == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) return;

        int slotBg = 0xFF1A1C20;
        int border = 0x8A34383E;

        float scale = ViewportContext.getScaleFactor();
        ViewportContext.beginUnscaled(ctx);
        Renderer2D.COLOR.begin();
        // Stroke width, corner radius and the 0.65 value are all multiplied by scale so the slot
        // frames look the same at any GUI scale.
        float stroke = 0.35F * scale;
        for (int row = 0; row < preview.rows(); row++) {
            for (int col = 0; col < preview.cols(); col++) {
                // The cell origin steps by slotSize + slotGap per column and row from the padded
                // corner, matching the size computed by the cache.
                float sx = baseX + preview.pad() + col * (preview.slotSize() + preview.slotGap());
                float sy = baseY + preview.pad() + row * (preview.slotSize() + preview.slotGap());

                float xb = sx * scale;
                float yb = sy * scale;
                float wb = preview.slotSize() * scale;
                float hb = preview.slotSize() * scale;

                Renderer2D.COLOR.roundedRect(xb, yb, wb, hb, 2f * scale, 0.65F * scale, slotBg);
                Renderer2D.COLOR.roundedRectStroke(xb, yb, wb, hb, 2f * scale, 0.65F * scale, stroke, border);
            }
        }
        // The whole background grid is flushed as one batch before any items are drawn, so the
        // items land on top of it.
        Renderer2D.COLOR.render();
        ViewportContext.end(ctx);
        if (ctx == null) return;

        ViewportContext.beginUnscaled(ctx);
        Renderer2D.COLOR.begin();
        // Centres a 16-pixel item in its slot; for example a slotSize of 18 gives an offset of 1.
        float offset = (preview.slotSize() - 16f) * 0.5f;
        try (ProfilerPhase.Scope ignored = ProfilerPhase.scope("2d:tooltip:shulker_preview")) {
            int seed = 1;
            int idx = 0;
            for (int row = 0; row < preview.rows(); row++) {
                for (int col = 0; col < preview.cols(); col++) {
                    // idx walks the stack list row-major, in the same order `copyInto` filled it,
                    // so each stack lands in its own cell.
                    if (idx >= preview.stacks().size()) break;
                    ItemStack stack = preview.stacks().get(idx);
                    if (stack == null || stack.isEmpty()) {
                        idx++;
                        continue;
                    }
                    float sx = (baseX + preview.pad() + col * (preview.slotSize() + preview.slotGap()) + offset) * scale;
                    float sy = (baseY + preview.pad() + row * (preview.slotSize() + preview.slotGap()) + offset) * scale;
                    // seed grows only for stacks that are actually drawn, so each item gets a
                    // distinct value.
                    Renderer2D.COLOR.item(stack, sx, sy, scale, seed++, 7, null);
                    idx++;
                }
            }
            Renderer2D.COLOR.render();
            ViewportContext.end(ctx);
        }
    }
}
