/*
 * Turns a Component or a plain string into parts of {text, ARGB colour} and draws them left to
 * right with the shared TextRenderer, at a renderer scale chosen so that one line is size pixels
 * tall. flatten walks the component tree depth first and hands each node's colour down to children
 * that have none of their own. drawParts stops at the first part that would cross maxWidth and
 * draws that part with a fade before dropping the rest. Every measure or draw is wrapped in the
 * renderer's begin and end calls.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.PlainTextContents;

/**
 * Measures and draws text at a pixel size (the line height): a Component's parts each in their
 * own colour (the base colour where they have none), cut off at maxWidth.
 */
final class TabRichTextRenderer {
    /**
     * The renderer's line height at scale 1; 0 until scale first measures it, and measured again
     * while it stays 0 or below.
     */
    private static double unitHeight;

    private TabRichTextRenderer() {
    }

    static float height(float size) {
        // The line height is size itself, because scale picks the renderer scale that gives
        // exactly that height.
        return size;
    }

    static float widthPlain(String text, float size) {
        TextRenderer tr = TextRenderer.get();
        if (tr == null || text == null || text.isEmpty()) return 0f;
        // Measuring at the same scale as drawing keeps widths in the units drawParts lays out
        // with.
        tr.begin(scale(tr, size), false, false);
        float w = (float) tr.getWidth(text);
        tr.end();
        return w;
    }

    static float width(Component text, float size) {
        // Only the joined string is measured, so colours and styles play no part in the width.
        return text != null ? widthPlain(text.getString(), size) : 0f;
    }

    static void drawPlain(Renderer2D r, String text, float x, float y, float maxWidth, float size, int color, float alpha) {
        List<Object[]> parts = new ArrayList<>();
        // drawParts casts slot 0 to String and slot 1 to int, so every part must keep that shape.
        parts.add(new Object[]{text, color});
        drawParts(parts, x, y, maxWidth, size, alpha);
    }

    static void draw(Renderer2D r, Component text, float x, float y, float maxWidth, float size, int baseColor, float alpha) {
        if (text == null) return;
        List<Object[]> parts = new ArrayList<>();
        flatten(text, baseColor, parts);
        drawParts(parts, x, y, maxWidth, size, alpha);
    }

    private static void flatten(Component c, int inherited, List<Object[]> out) {
        TextColor own = c.getStyle().getColor();
        // An own colour gets full alpha, e.g. 0x55FF55 becomes 0xFF55FF55; without one, the
        // parent's colour (or baseColor at the root) passes through.
        int color = own != null ? 0xFF000000 | own.getValue() : inherited;
        // Only literal text adds a part; other content kinds add nothing themselves, but their
        // siblings are still visited.
        if (c.getContents() instanceof PlainTextContents plain && !plain.text().isEmpty()) {
            out.add(new Object[]{plain.text(), color});
        }
        for (Component sibling : c.getSiblings()) flatten(sibling, color, out);
    }

    private static void drawParts(List<Object[]> parts, float x, float y, float maxWidth, float size, float alpha) {
        TextRenderer tr = TextRenderer.get();
        // Nothing is drawn when alpha is at or below 0.01 or there is no room.
        if (tr == null || alpha <= 0.01f || maxWidth <= 0f) return;
        tr.begin(scale(tr, size), false, false);
        float cx = x;
        for (Object[] part : parts) {
            String s = (String) part[0];
            int color = HudRenderUtil.scaleAlpha((int) part[1], alpha);
            float w = (float) tr.getWidth(s);
            // The first part whose end passes x + maxWidth gets the clip range x to x + maxWidth
            // and a fade starting 8 units before that edge, and the loop ends; e.g. x 10, maxWidth
            // 100, a part from 95 of width 20 fades from 102.
            if (cx + w > x + maxWidth) {
                tr.renderHorizontalFadeClipped(s, cx, y, new RenderColor(color), x, x + maxWidth, x + maxWidth - 8f,
                        x + maxWidth, false);
                break;
            }
            tr.render(s, cx, y, new RenderColor(color), false);
            cx += w;
        }
        tr.end();
    }

    /** The renderer scale whose line height is size pixels. */
    private static double scale(TextRenderer tr, float size) {
        // Measured lazily on first use; e.g. a unit height of 12 and size 9 give scale 0.75.
        if (unitHeight <= 0) {
            tr.begin(1, false, false);
            unitHeight = tr.getHeight();
            tr.end();
        }
        // If measuring still yields 0, scale 1 keeps text drawable instead of dividing by zero.
        return unitHeight > 0 ? size / unitHeight : 1;
    }
}
