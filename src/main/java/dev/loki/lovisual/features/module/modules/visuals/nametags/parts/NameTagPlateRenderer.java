/*
 * Draws the pieces of a player nameplate: the rounded background plate, the player's head with a
 * divider after it, and an animated totem-count badge. All of them fade with the configured
 * nameplate alpha, clamped to 0..255, and take their positions and sizes from the NameplateLayout
 * passed in. The matte or glass style setting picks the corner radius, the surface style, whether
 * a dark veil is added, and the divider color. The only shared state is a cached totem ItemStack,
 * which is built lazily the first time a badge is drawn.
 */
package dev.loki.lovisual.features.module.modules.visuals.nametags.parts;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTagModel;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTags;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.style.StyleSpecs;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.material.MatteHudStyle;
import dev.loki.lovisual.render.helpers.material.SurfaceRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class NameTagPlateRenderer {
    private static final float NAMEPLATE_RADIUS = 7f;
    private static final float MATTE_NAMEPLATE_RADIUS = 4f;
    private static final int NAMEPLATE_GLASS_VEIL = 0x2A141414;

    /**
     * Reused for every badge draw so that a new stack is not allocated each frame; only
     * totemBadgeStack() reads or writes it.
     */
    private static ItemStack totemBadgeStack;

    private NameTagPlateRenderer() {
    }

    private static ItemStack totemBadgeStack() {
        // The stack is rebuilt both when it was never created and when it has become empty.
        if (totemBadgeStack == null || totemBadgeStack.isEmpty()) {
            totemBadgeStack = new ItemStack(Items.TOTEM_OF_UNDYING);
        }
        return totemBadgeStack;
    }

    static boolean isMatteNameplate(NameTags tags) {
        return tags.nameplateStyle.get() == NameTagModel.NameplateStyle.MATTE;
    }

    /**
     * With no layout, the style's fixed cap is returned. Otherwise the radius scales with plate
     * height and is clamped: matte with bgH 10 gives min(4, max(2.5, 3.0)) = 3; glass with bgH 6
     * gives max(4.5, 3.0) = 4.5; glass with bgH 20 gives min(7, 10) = 7.
     */
    static float nameplateRadius(NameTags tags, NameTagModel.NameplateLayout layout) {
        if (layout == null) return isMatteNameplate(tags) ? MATTE_NAMEPLATE_RADIUS : NAMEPLATE_RADIUS;
        if (isMatteNameplate(tags)) return Math.min(MATTE_NAMEPLATE_RADIUS, Math.max(2.5f, layout.bgH() * 0.30f));
        return Math.min(NAMEPLATE_RADIUS, Math.max(4.5f, layout.bgH() * 0.50f));
    }

    public static void drawBackground(
            NameTags tags,
            Renderer2D renderer,
            Player player,
            NameTagModel.NameplateLayout layout
    ) {
        if (layout == null) return;

        // A configured alpha at or below zero skips drawing entirely; a is that alpha as a 0..1
        // fraction, so 128 becomes about 0.50.
        int alpha = clampAlpha(tags.nameplateAlpha.get().intValue());
        if (alpha <= 0) return;

        float a = alpha / 255f;
        float r = nameplateRadius(tags, layout);
        SurfaceRenderer.plateSpec(
                renderer,
                layout.bgX(), layout.bgY(), layout.bgW(), layout.bgH(),
                r, r, r, r,
                StyleSpecs.glass(false),
                1f,
                -1,
                a,
                0f,
                isMatteNameplate(tags) ? SurfaceStyle.FLAT : SurfaceStyle.GLASS
        );

        // Matte plates end with the flat surface, while glass plates also get a translucent dark
        // veil of the same bounds and radius, its alpha scaled by a.
        if (isMatteNameplate(tags)) return;

        renderer.roundedRect(layout.bgX(), layout.bgY(), layout.bgW(), layout.bgH(), r, 1f, HudRenderUtil.scaleAlpha(NAMEPLATE_GLASS_VEIL, a));
    }

    public static void drawHead(
            NameTags tags,
            Renderer2D renderer,
            GuiGraphicsExtractor g,
            Player player,
            NameTagModel.NameplateLayout layout
    ) {
        // Needs a graphics target, a layout that enables the head, and an AbstractClientPlayer,
        // because the face renderer takes that type. The face receives the integer alpha and the
        // divider the 0..1 fraction.
        if (g == null || layout == null || !layout.renderHead()) return;
        if (!(player instanceof AbstractClientPlayer clientPlayer)) return;

        int alpha = clampAlpha(tags.nameplateAlpha.get().intValue());
        if (alpha <= 0) return;

        float a = alpha / 255f;
        NameTagFaceRenderer.drawRoundedHead(g, layout, clientPlayer, alpha);
        drawDivider(tags, renderer, layout.dividerX(), layout.dividerY(), layout.dividerW(), layout.dividerH(), a);
    }

    static void drawDivider(
            NameTags tags,
            Renderer2D renderer,
            float x,
            float y,
            float width,
            float height,
            float alpha
    ) {
        // Nothing is drawn for zero-sized or fully faded dividers. Matte uses the stroke color at
        // 82% of alpha; glass uses white with alpha round(58 * alpha), so 58 at full opacity.
        if (renderer == null || width <= 0f || height <= 0f || alpha <= 0.001f) return;

        int color = isMatteNameplate(tags)
                ? MatteHudStyle.strokeColor(alpha * 0.82f)
                : MatteHudStyle.withAlpha(0xFFFFFF, Math.round(58f * alpha));

        // The bar is at least 0.8 wide and stays centered on the requested width: width 0.5 gives
        // lineWidth 0.8 and shifts x by -0.15. A radius of half the shorter side makes the bar a
        // capsule.
        float lineWidth = Math.max(0.8f, width);
        renderer.roundedRect(x + ((width - lineWidth) * 0.5f), y, lineWidth, height, Math.min(lineWidth, height) * 0.5f, 0f, color);
    }

    public static void drawTotemBadge(
            NameTags tags,
            Renderer2D renderer,
            TextRenderer fallbackRenderer,
            NameTagModel.NameplateLayout layout,
            int count,
            float progress
    ) {
        // progress drives the badge animation; after cubic easing it multiplies the plate alpha,
        // so the badge fades in and out with it.
        if (renderer == null || layout == null || !layout.renderTotemBadge() || count <= 0 || progress <= 0.001f) return;

        float eased = AnimationUtility.easeInOutCubic(progress);
        float alpha = (clampAlpha(tags.nameplateAlpha.get().intValue()) / 255f) * eased;
        if (alpha <= 0.001f) return;

        drawDivider(tags, renderer, layout.totemDividerX(), layout.totemDividerY(), layout.totemDividerW(), layout.totemDividerH(), alpha);

        float x = layout.totemBadgeX();
        float y = layout.totemBadgeY();
        float h = layout.totemBadgeH();

        // The icon grows from 86% to 100% of the layout icon size as eased goes from 0 to 1, and
        // is centered vertically in the badge height. Its size is divided by 16 to get a scale for
        // the 16-pixel item icon.
        float itemScale = 0.86f + (eased * 0.14f);
        float itemSize = Math.max(1f, layout.totemIconSize() * itemScale);
        float itemX = x;
        float itemY = y + ((h - itemSize) * 0.5f);

        renderer.item(
                totemBadgeStack(),
                itemX,
                itemY,
                Math.max(0.1f, itemSize / 16f),
                911,
                0,
                null
        );

        // For example, a count of 3 gives "x3".
        String text = "x" + count;

        TextRenderer textRenderer = Fonts.renderer("Inter", FontInfo.Type.Bold, fallbackRenderer);
        // Text scale runs from 0.72 * 0.94 ≈ 0.677 to 0.72 as the badge eases in.
        float scale = 0.72f * (0.94f + (eased * 0.06f));

        // Text starts 2 units right of the icon. It is centered on the scaled font height and
        // nudged up by 0.10.
        float textX = itemX + itemSize + 2.0f;
        float textHeight = (float) textRenderer.getHeight(false) * scale;
        float textY = y + ((h - textHeight) * 0.5f) - 0.10f;

        int primary = HudRenderUtil.setAlpha(Theme.theme().textPrimary(), Math.round(255f * alpha));

        // begin and end bracket the text draw, and the finally block makes sure end runs even if
        // rendering throws.
        textRenderer.begin(scale, false, false);
        try {
            // Only a nearly opaque badge, above 0.96, gets the animated gradient; while fading, it
            // uses the flat primary color.
            if (alpha > 0.96f) {
                // The gradient swings between primary mixed 18% toward a dark tone and primary
                // mixed 24% toward the theme's soft accent.
                int colorB = HudRenderUtil.mixColor(primary, HudRenderUtil.setAlpha(0xFF181B1F, Math.round(255f * alpha)), 0.18f);
                int colorC = HudRenderUtil.mixColor(primary, HudRenderUtil.setAlpha(Theme.theme().accentSoft(), Math.round(255f * alpha)), 0.24f);
                float t = (float) (Util.getMillis() / 1000.0);

                textRenderer.renderGradient(
                        text,
                        textX,
                        textY,
                        (index, codePoint, centerX, out) -> {
                            // The phase advances 2.35 radians per second and is offset 0.62
                            // radians per glyph, so the wave travels across the text. The second
                            // color leads the first by 1.05 radians.
                            float wave = t * 2.35f;
                            float progressA = 0.5f + 0.5f * (float) Math.sin(wave + index * 0.62f);
                            float progressB = 0.5f + 0.5f * (float) Math.sin(wave + (index * 0.62f) + 1.05f);

                            out[0] = HudRenderUtil.mixColor(colorB, colorC, progressA);
                            out[1] = HudRenderUtil.mixColor(colorB, colorC, progressB);
                        },
                        false
                );
            } else {
                textRenderer.render(text, textX, textY, new RenderColor(primary), false);
            }
        } finally {
            textRenderer.end();
        }
    }

    /**
     * Keeps configured alpha in the byte range: -5 becomes 0 and 300 becomes 255.
     */
    static int clampAlpha(int alpha) {
        if (alpha < 0) return 0;
        if (alpha > 255) return 255;
        return alpha;
    }
}
