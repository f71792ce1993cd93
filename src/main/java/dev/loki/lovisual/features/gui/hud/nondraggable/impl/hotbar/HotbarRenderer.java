/*
 * Draws the custom hotbar in two passes that share CustomHotbar settings and the Animations raise
 * offset, so panels and items move together. renderBackground works in framebuffer pixels,
 * multiplying GUI-scaled positions by the GUI scale. It draws each panel as glass, or blur, under
 * a rounded base, then an optional offhand divider and the animated selection outline. renderItems
 * draws the offhand item and the hotbar items in GUI-scaled units. Both passes pass the selected
 * slot to HotbarSelection.update and place their content from the frame it returns.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.hotbar;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.player.Animations;
import dev.loki.lovisual.mixins.accessors.inventory.PlayerInventoryAccessor;
import dev.loki.lovisual.render.engine.math.ColorMath;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

final class HotbarRenderer {
    private static final int BG_ALPHA = 170;
    private static final float RADIUS = 6f;
    private static final float HOTBAR_SOFTNESS = 0f;
    private static final float BLUR_QUALITY = 16f;
    private static final float DIVIDER_WIDTH_PX = 1.05f;
    private static final float DIVIDER_HEIGHT = 11f;
    private static final float SELECT_STROKE_PX = 1.45f;
    private static final float SELECT_STROKE_SOFTNESS = 0.85f;
    private static final float SELECT_FILL_ALPHA = 0.16f;
    private static final float SLOT_STEP = 20f;

    private HotbarRenderer() {}

    static void renderBackground(Renderer2D r2d, Minecraft mc) {
        LocalPlayer player = mc.player;
        CustomHotbar bm = CustomHotbar.get();
        if (player == null || bm == null || !bm.isHudHotbarEnabled()) return;

        float s = mc.getWindow().getGuiScale();
        float cx = mc.getWindow().getGuiScaledWidth() / 2f;
        // The bar top is 22 GUI units above the screen bottom, shifted by the raise offset.
        float baseY = mc.getWindow().getGuiScaledHeight() - 22f + hotbarRaiseOffset();
        boolean hasOffhand = !player.getOffhandItem().isEmpty();
        boolean merged = bm.getHotbarOffHandMode() == CustomHotbar.OffHandMode.MERGED;
        int bgRgb = bm.getHotbarBgRgb();
        int bgAlpha = bm.getHotbarBgAlpha();
        boolean blur = bm.isHotbarBlurEnabled();
        boolean glass = bm.isHotbarGlassEnabled();
        // Glass mode takes its fill from the shared glass panel colour and ignores the configured
        // background colour and alpha.
        int bgColor = glass ? HudRenderUtil.glassPanelBackground(1f) : ColorMath.withAlpha(bgRgb, bgAlpha);
        int accentAlpha = bm.getHotbarAccentAlpha();
        int dividerColor = ColorMath.withAlpha(bm.getHotbarDividerRgb(), accentAlpha);
        HotbarSelectionGradient.SelectionGradient selectionGradient = HotbarSelectionGradient.resolve(bm, accentAlpha);

        // The panel and radius values are already in framebuffer pixels, because RADIUS is
        // multiplied by the GUI scale here.
        float[][] panels = panelsFor(cx, baseY, s, hasOffhand, merged);
        float r = RADIUS * s;
        for (float[] p : panels) {
            if (glass) {
                drawGlass(p[0], p[1], p[2], p[3], r);
            } else if (blur) {
                drawBlur(p[0], p[1], p[2], p[3], r, bgRgb);
            }
            drawBase(r2d, p[0], p[1], p[2], p[3], bgColor, s);
        }

        // In merged mode the divider sits at cx - 91, between the offhand slot and the first
        // hotbar slot.
        if (hasOffhand && merged) {
            float divX = (cx - 91f) * s;
            float divY = (baseY + 4.5f) * s;
            r2d.quad(divX, divY, DIVIDER_WIDTH_PX, DIVIDER_HEIGHT * s, dividerColor);
        }

        HotbarSelection.Frame frame = HotbarSelection.update(getSelectedSlot(player));
        // Slots are 20 units apart starting at cx - 88, so visual slot 2 puts the 17-unit box at
        // cx - 48; it is 1.5 units below the bar top.
        float selX = (cx - 88f + frame.visualSlot() * SLOT_STEP) * s;
        float selY = (baseY + 1.5f) * s;
        drawSelectionStroke(
            r2d,
            selX,
            selY,
            (20f - 3f) * s,
            (20f - 3f) * s,
            s,
            selectionGradient.startArgb(),
            selectionGradient.endArgb(),
            selectionGradient.angleDeg()
        );
    }

    /**
     * Without an offhand item there is one 180-wide panel centred on cx. Merged mode widens it 21
     * units to the left, starting at cx - 111. Otherwise a separate 20-wide panel starts at cx -
     * 112.5, leaving a 2.5-unit gap before the main panel.
     */
    private static float[][] panelsFor(float cx, float baseY, float s, boolean hasOffhand, boolean merged) {
        float y = baseY * s;
        float h = 20f * s;
        if (!hasOffhand) return new float[][] {{ (cx - 90f) * s, y, 180f * s, h }};
        if (merged)     return new float[][] {{ (cx - 111f) * s, y, 201f * s, h }};
        return new float[][] {
            { (cx - 90f) * s,          y, 180f * s, h },
            { (cx - 112.5f) * s, y, 20f * s,  h },
        };
    }

    static void renderItems(GuiGraphicsExtractor ctx, DeltaTracker tickCounter, Minecraft mc) {
        LocalPlayer player = mc.player;
        CustomHotbar bm = CustomHotbar.get();
        if (player == null || bm == null || !bm.isHudHotbarEnabled()) return;

        int cx = mc.getWindow().getGuiScaledWidth() / 2;
        float baseY = mc.getWindow().getGuiScaledHeight() - 22 + hotbarRaiseOffset();
        HotbarSelection.Frame frame = HotbarSelection.update(getSelectedSlot(player));
        // The seed starts at 1 and rises with each call, so the offhand item and each hotbar slot
        // get their own value.
        int seed = 1;

        ItemStack offhand = player.getOffhandItem();
        if (!offhand.isEmpty()) {
            // These offhand x positions line up with the left slot of the merged panel or with the
            // separate panel.
            int x = bm.getHotbarOffHandMode() == CustomHotbar.OffHandMode.MERGED ? (cx - 109) : (cx - 111);
            renderHotbarItem(ctx, tickCounter, offhand, x, baseY + 2f, seed++);
        }

        for (int slot = 0; slot < Inventory.getSelectionSize(); slot++) {
            // Slot 0 draws at cx - 88 and slot 8 at cx + 72, matching the 20-unit slot step of the
            // background.
            double x = cx - 90.0 + slot * SLOT_STEP + 2.0;
            double y = baseY + HotbarSelection.animatedItemYOffset(slot, frame);
            renderHotbarItem(ctx, tickCounter, player.getInventory().getItem(slot), x, y, seed++);
        }
    }

    private static void renderHotbarItem(GuiGraphicsExtractor ctx, DeltaTracker tickCounter, ItemStack stack, double x, double y, int seed) {
        if (stack.isEmpty()) return;
        // The remaining pickup pop time, with the partial tick subtracted, gives a smooth
        // animation.
        float f = (float) stack.getPopTime() - tickCounter.getGameTimeDeltaPartialTick(false);
        if (f > 0.0f) {
            // For f = 5, g = 2, so the item is drawn with factors 0.5 and 1.5 around pivot values
            // 8 and 12, and the overlay is drawn afterwards at normal scale.
            float g = 1.0f + f / 5.0f;
            Renderer2D.COLOR.itemPivot(stack, x, y, 1.0f / g, (g + 1.0f) / 2.0f, 8.0f, 12.0f, seed, 0, null);
            Renderer2D.COLOR.itemOverlay(stack, x, y, 1.0f, 7, null);
        } else {
            Renderer2D.COLOR.item(stack, x, y, 1.0f, seed, 7, null);
        }
    }

    private static void drawBase(Renderer2D r2d, float x, float y, float w, float h, int argb, float scale) {
        float soft = HOTBAR_SOFTNESS * scale;
        r2d.roundedRect(x, y, w, h, RADIUS * scale, soft, argb);
    }

    private static void drawSelectionStroke(Renderer2D r2d, float x, float y, float w, float h,
                                            float scale, int startArgb, int endArgb, float gradientAngleDeg) {
        if (r2d == null) return;
        // The corner radius is 22% of the shorter side, with 3 * scale as the minimum. For scale 2
        // and a 34-pixel box this gives 7.48 rather than 6.
        float radius = Math.max(3f * scale, Math.min(w, h) * 0.22f);
        // The stroke thickness and softness stop growing above GUI scales of 1.35 and 1.25. At
        // scale 2 the thickness is 1.45 * 1.35 ≈ 1.96.
        float thickness = Math.max(1.15f, SELECT_STROKE_PX * Math.min(scale, 1.35f));
        float softness = SELECT_STROKE_SOFTNESS * Math.min(scale, 1.25f);

        int fillStart = HudRenderUtil.scaleAlpha(startArgb, SELECT_FILL_ALPHA);
        int fillEnd = HudRenderUtil.scaleAlpha(endArgb, SELECT_FILL_ALPHA * 0.82f);
        r2d.roundedRectGradient(x, y, w, h, radius, softness, fillStart, fillEnd, gradientAngleDeg);

        // t runs from 0 to 1 every 2200 ms and drives the moving angular gradient of the outline.
        float t = (float) (Util.getMillis() % 2200L) / 2200.0f;
        r2d.roundedRectStrokeAngularGradient(x, y, w, h, radius, softness, thickness, startArgb, endArgb, t);

        // The halo uses the midpoint of both colours at 22% alpha and is drawn slightly thicker
        // and softer than the main stroke.
        int halo = HudRenderUtil.scaleAlpha(HudRenderUtil.mixColor(startArgb, endArgb, 0.5f), 0.22f);
        r2d.roundedRectStroke(x, y, w, h, radius, softness + 0.4f, thickness + 0.55f, halo);
    }

    private static void drawBlur(float x, float y, float w, float h, float radius, int tintRgb) {
        CustomHotbar bm = CustomHotbar.get();
        // The blur strength comes from the configured alpha divided by 255, or 0.5 when there is
        // no CustomHotbar instance.
        float alpha = bm != null ? bm.getHotbarBlurAlpha() / 255f : 0.5f;
        Renderer2D.COLOR.blurRect(x, y, w, h, radius, BLUR_QUALITY, 1.0f, alpha, 0xFFFFFF);
    }

    private static void drawGlass(float x, float y, float w, float h, float radius) {
        CustomHotbar bm = CustomHotbar.get();
        float blurStrength = bm != null ? bm.getHotbarBlurAlpha() / 255f : 0.5f;
        // The radius was built as RADIUS times the GUI scale, so dividing by RADIUS gives that
        // scale back for the glass effect.
        float glassScale = radius / RADIUS;
        HudRenderUtil.drawLiquidGlass(x, y, w, h, radius, glassScale, true, blurStrength, 1f);
    }

    private static int getSelectedSlot(LocalPlayer player) {
        // Reads the selected slot through the accessor interface added to the inventory.
        return ((PlayerInventoryAccessor) player.getInventory()).lovisual$getSelectedSlot();
    }

    private static float hotbarRaiseOffset() {
        Animations animations = Modules.get(Animations.class);
        // The offset is 0 when the Animations module is not available.
        return animations != null ? animations.getHotbarRaiseOffset() : 0f;
    }
}
