package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;

/**
 * Shared metrics and drawing helpers of the addon manager.
 */
final class AddonUiMetrics {

    /**
     * Corners of the panel columns: the left column and the card column, top row and bottom row.
     */
    record Layout(float leftX, float topY, float rightX, float bottomY) {
    }

    /**
     * The addon manager's colours for one frame (ARGB), in the order AddonManagerRenderer builds
     * them. iconStart/iconEnd/iconShadow colour the SVG icons.
     */
    record PanelColors(int bgTopLeft, int bgTopRight, int bgBottomRight, int bgBottomLeft,
                       int headerTopLeft, int headerTopRight, int headerBottomRight, int headerBottomLeft,
                       int stroke, int strokeSoft, int shadow, int title, int muted, int label, int mutedLabel,
                       int surface, int surfaceHover, int accent, int accentSoft,
                       int statusTop, int statusBottom, int detailTop, int detailBottom, int scrollTrack,
                       int iconStart, int iconEnd, int iconShadow) {
    }

    /**
     * Scroll speed of an overflowing hovered label, in units per second.
     */
    private static final float MARQUEE_SPEED = 34.2F;

    private AddonUiMetrics() {
    }

    /**
     * Frame-rate independent exponential approach.
     */
    static float animate(float current, float target, float dt, float rate) {
        return AnimationUtility.approach(current, target, dt, rate);
    }

    /**
     * Inclusive on all four edges.
     */
    static boolean inside(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    static String tr(String key, Object... args) {
        return I18n.get(key, args);
    }

    /**
     * Replaces the alpha byte with alpha clamped to 0..255.
     */
    static int withAlpha(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    static float width(TextRenderer text, String value, float size) {
        return MainMenuTextUtil.measureWidth(text, value, size);
    }

    static void draw(TextRenderer text, String value, float x, float y, float size, int argb) {
        MainMenuTextUtil.drawText(text, value, x, y, size, argb);
    }

    static void drawCentered(TextRenderer text, String value, float centerX, float y, float size, int argb) {
        MainMenuTextUtil.drawCenteredText(text, value, centerX, y, size, argb);
    }

    /**
     * Width of a status pill: dot column 18.24, the label at size 0.637, 9.12 on the right.
     */
    static float miniStatusWidth(TextRenderer text, String label) {
        return 18.24F + width(text, label, 0.63699996F) + 9.12F;
    }

    /**
     * Draws text that fits as it is; text wider than maxW is cut with "..." or, while hovered,
     * scrolls back and forth inside a clip of maxW.
     */
    static void drawFitOrMarquee(TextRenderer text, String value, float x, float y, float size, float maxW, int argb,
                                 boolean hovered) {
        if (value == null || value.isEmpty()) return;
        float w = width(text, value, size);
        if (w <= maxW) {
            draw(text, value, x, y, size, argb);
            return;
        }
        if (!hovered) {
            draw(text, MainMenuTextUtil.ellipsize(text, value, size, maxW), x, y, size, argb);
            return;
        }
        float overflow = w - maxW;
        // One sweep there and back; the offset runs 0 → overflow → 0.
        float period = overflow * 2.0F / MARQUEE_SPEED * 1000.0F;
        float t = (System.currentTimeMillis() % Math.max(1L, (long) period)) / Math.max(1.0F, period);
        float offset = overflow * (t < 0.5F ? t * 2.0F : 2.0F - t * 2.0F);
        float h = MainMenuTextUtil.measureHeight(text, size);
        boolean clipped = ScissorFunction.pushRaw(x, y - 2.0F, maxW, h + 4.0F);
        try {
            draw(text, value, x - offset, y, size, argb);
        } finally {
            if (clipped) ScissorFunction.pop();
        }
    }

    /**
     * An SVG icon over a 1-unit drop shadow, tinted halfway between iconStart and iconEnd.
     */
    static void drawSvgGradient(String name, float x, float y, float w, float h, PanelColors c) {
        Renderer2D.COLOR.svg(name, x, y + 1.0F, w, h, SvgRenderOptions.overrideColor(c.iconShadow()));
        Renderer2D.COLOR.svg(name, x, y, w, h, SvgRenderOptions.overrideColor(HudRenderUtil.mixColor(c.iconStart(), c.iconEnd(), 0.5F)));
    }

    /**
     * Drops the animation states of keys no longer shown.
     */
    static void prune(Map<String, Float> map, Set<String> keys) {
        map.keySet().retainAll(keys);
    }
}
