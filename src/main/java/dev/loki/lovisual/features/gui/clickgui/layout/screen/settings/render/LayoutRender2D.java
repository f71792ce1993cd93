package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;

/**
 * 2D primitives of the layout screens, with corner colours in the order top left, top right,
 * bottom right, bottom left. They draw through {@link Renderer2D#COLOR}, so its alpha applies.
 */
public final class LayoutRender2D {
    private LayoutRender2D() {
    }

    /** Scales the alpha byte of an ARGB colour; e.g. 0x80FFFFFF at 0.5 gives 0x40FFFFFF. */
    public static int alpha(int color, float multiplier) {
        float m = Math.max(0.0F, Math.min(1.0F, multiplier));
        int a = Math.round(((color >>> 24) & 0xFF) * m);
        return (a << 24) | (color & 0x00FFFFFF);
    }

    public static void rect(float x, float y, float w, float h, int color) {
        Renderer2D.COLOR.quad(x, y, w, h, color);
    }

    public static void rectQuad(float x, float y, float w, float h, int c1, int c2, int c3, int c4) {
        Renderer2D.COLOR.quad(x, y, w, h, c1, c2, c3, c4);
    }

    public static void roundedQuad(float x, float y, float w, float h, float radius, int c1, int c2, int c3, int c4) {
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, radius, c1, c2, c3, c4);
    }

    public static void roundedStroke(float x, float y, float w, float h, float radius, float thickness, int color) {
        Renderer2D.COLOR.roundedRectStroke(x, y, w, h, radius, thickness, color);
    }

    public static void roundedStrokeQuad(float x, float y, float w, float h, float radius, float thickness,
                                         int c1, int c2, int c3, int c4) {
        Renderer2D.COLOR.roundedRectStrokeGradientQuad(x, y, w, h, radius, thickness, c1, c2, c3, c4);
    }

    public static void roundedSoftShadow(float x, float y, float w, float h, float radius, float spread, float strength, int color) {
        Renderer2D.COLOR.roundedRectSoftShadow(x, y, w, h, radius, spread, strength, color);
    }
}
