/*
 * Provides small drawing helpers shared by the hero painters: color packing and mixing, an easing
 * curve, text drawing and measuring in pixel sizes, and centred SVG icons. The text helpers
 * convert pixel sizes into font scale through HeroLayout.font. metrics wraps the bold font's
 * height measurement as the TextMetrics callback that layout needs, so measured and drawn heights
 * use the same conversion.
 */
package dev.loki.lovisual.features.gui.mainmenu.hero.paint;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.mainmenu.MainMenuTextUtil;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.HeroLayout;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.TextMetrics;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.util.Mth;

public final class HeroPaint {

    private HeroPaint() {
    }

    public static int argb(int rgb, float alpha) {
        // Replaces the alpha byte and keeps the RGB. Alpha 0.5 gives 128 in the top byte, and
        // values outside 0–1 are clamped.
        return (rgb & 0xFFFFFF) | (Mth.clamp(Math.round(alpha * 255.0f), 0, 255) << 24);
    }

    public static int mix(int a, int b, float t) {
        return HudRenderUtil.mixColor(a, b, t);
    }

    public static float easeOutCubic(float x) {
        // The input is clamped to 0–1; 0.5 maps to 0.875.
        return 1.0f - (float) Math.pow(1.0f - Mth.clamp(x, 0.0f, 1.0f), 3.0);
    }

    public static void text(TextRenderer r, String text, float x, float y, float px, int argb) {
        MainMenuTextUtil.drawText(r, text, x, y, HeroLayout.font(px), argb);
    }

    public static float width(TextRenderer r, String text, float px) {
        return MainMenuTextUtil.measureWidth(r, text, HeroLayout.font(px));
    }

    public static float height(TextRenderer r, float px) {
        return MainMenuTextUtil.measureHeight(r, HeroLayout.font(px));
    }

    public static void textCentered(TextRenderer r, String text, float x, float y, float h,
                                    float px, int argb) {
        // Moves y down by half the spare height so the text sits in the middle of a box of height
        // h.
        text(r, text, x, y + (h - height(r, px)) * 0.5f, px, argb);
    }

    public static TextMetrics metrics() {
        TextRenderer bold = MainMenuTextUtil.interBold(TextRenderer.get());
        // The bold renderer is looked up once, and the returned lambda keeps using that captured
        // instance.
        return px -> height(bold, px);
    }

    public static void icon(String svg, float cx, float cy, float size, int argb) {
        // cx and cy give the icon centre, which is converted to the top-left corner of a square of
        // side size.
        Renderer2D.COLOR.svg(svg, cx - size * 0.5f, cy - size * 0.5f, size, size,
                SvgRenderOptions.overrideColor(argb));
    }
}
