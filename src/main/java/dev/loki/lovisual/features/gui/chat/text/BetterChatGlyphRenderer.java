/*
 * Draws the chat lines already laid out for this frame, one glyph box at a time, with a fade that
 * depends on message age and a slide-in offset for new messages. Ordinary text glyphs share one
 * open TextRenderer that stays begun across glyphs and lines until the font changes. SVG glyphs
 * and the gradient command prefix close that renderer first, so the next text glyph begins it
 * again. Text gets four offset shadow passes before the colored pass.
 */
package dev.loki.lovisual.features.gui.chat.text;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatMessageRenderer;
import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatFontUtil;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.glyph.custom.TextGlyphFallback;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.time.GameClock;

import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;

/**
 * Glyph loop for BetterChat. SVG glyphs (SVG virtual font keys) render
 * individually; text runs render via the active {@link TextRenderer}
 * with a hand-drawn drop-shadow stack.
 */
public final class BetterChatGlyphRenderer {

    private BetterChatGlyphRenderer() {}

    /**
     * Does nothing for a null or empty list, and ends any renderer it began before returning.
     * Shadow offset example: fontSize 16 on the active surface gives 16 * 0.06 = 0.96, raised to
     * the 1.0 floor; on the passive feed it gives 1.28.
     */
    public static void renderGlyphs(List<BetterChatModel.FrameLine> allLines, float fontSize, float lineHeight, boolean activeChatSurface) {
        if (allLines == null || allLines.isEmpty()) {
            return;
        }

        float scale = BetterChatFontUtil.scaleForSize(fontSize);
        TextRenderer current = null;
        float currentHeight = 0.0f;
        float shadowOffset = Math.max(1.0f, fontSize * (activeChatSurface ? 0.06f : 0.08f));
        float shadowAlpha = activeChatSurface ? 0.48f : 0.68f;

        for (BetterChatModel.FrameLine frameLine : allLines) {
            // On the active surface lines stay fully opaque; otherwise alpha comes from message
            // age, and lines at 0.01 or below are skipped entirely.
            float lifeAlpha = activeChatSurface ? 1.0f : BetterChatMessageRenderer.fade(frameLine.message().ageSeconds());
            if (lifeAlpha <= 0.01f) {
                continue;
            }
            // Whole-line y comes precomputed from the frame plan.
            float lineY = frameLine.y0();
            // Reveal slide: new messages enter from ~18px left and settle in.
            float reveal = BetterChatMessageRenderer.newMessageReveal(frameLine.message());
            // Example: a reveal of 0.5 gives -(1 - 0.5) * 18 = -9, so every glyph on the line is
            // drawn 9px left of its laid-out x.
            float revealDx = -(1.0f - reveal) * 18.0f;
            boolean ecoLine = CommandOutput.isLoVisualMessage(frameLine.message().text());
            List<BetterChatModel.GlyphBox> glyphs = frameLine.glyphs();
            for (int glyphIndex = 0; glyphIndex < glyphs.size(); glyphIndex++) {
                BetterChatModel.GlyphBox g = glyphs.get(glyphIndex);
                // On lines that CommandOutput recognizes, non-SVG glyphs whose charIndex falls
                // within the first ten characters (the length of "[LoVisual]") are drawn as one
                // gradient run instead of one by one.
                if (ecoLine && g.charIndex() < "[LoVisual]".length()
                        && !TextGlyphFallback.isSvgFontKey(g.font())) {
                    // The shared renderer is ended and cleared so the prefix run can begin its
                    // own, and the next plain glyph starts a fresh begin.
                    if (current != null) {
                        current.end();
                        current = null;
                    }
                    // Extends the run over following glyphs that are still inside the prefix, not
                    // SVG, and in the same font as the first; any of those three changing stops
                    // it.
                    int runEnd = glyphIndex + 1;
                    while (runEnd < glyphs.size()) {
                        BetterChatModel.GlyphBox next = glyphs.get(runEnd);
                        if (next.charIndex() >= "[LoVisual]".length()
                                || TextGlyphFallback.isSvgFontKey(next.font())
                                || !Objects.equals(next.font(), g.font())) {
                            break;
                        }
                        runEnd++;
                    }
                    renderCommandPrefixRun(glyphs, glyphIndex, runEnd, lineY, lineHeight, revealDx, scale, lifeAlpha,
                            shadowOffset, shadowAlpha, frameLine.message().text());
                    // Setting the index to runEnd - 1 makes the loop's increment resume at the
                    // first glyph after the run.
                    glyphIndex = runEnd - 1;
                    continue;
                }
                if (TextGlyphFallback.isSvgFontKey(g.font())) {
                    if (current != null) {
                        current.end();
                        current = null;
                    }
                    String svgName = TextGlyphFallback.svgNameFromFontKey(g.font());
                    float gx = g.x0() + revealDx;
                    // The glyph box width is used as both width and height, at least 1px, and the
                    // square is centred in the row. Example: lineHeight 20 and size 12 give svgY =
                    // lineY + 4.
                    float size = Math.max(1.0f, g.x1() - g.x0());
                    float svgY = lineY + (lineHeight - size) * 0.5f;
                    // A font key that yields no SVG name draws nothing, but the shared renderer
                    // has still been ended.
                    if (svgName != null) {
                        BetterChatRenderer.renderer.svg(svgName, gx, svgY, size, size,
                                SvgRenderOptions.fromFile().withAlpha(lifeAlpha));
                    }
                    continue;
                }

                TextRenderer tr = BetterChatFontUtil.fontRenderer(g.font());
                // begin runs only when the font's renderer differs from the open one, so
                // consecutive glyphs in one font share a single begin/end pair, even across lines.
                if (tr != current) {
                    if (current != null) {
                        current.end();
                    }
                    current = tr;
                    current.begin(scale, false, false);
                    currentHeight = (float) current.getHeight(false);
                }
                // Centres the text row vertically, for example lineHeight 20 and renderer height 9
                // give textY = lineY + 5.5.
                float textY = lineY + (lineHeight - currentHeight) * 0.5f;
                float gx = g.x0() + revealDx;
                // Shadow alpha is scaled by both the line fade and the surface-specific
                // shadowAlpha, so fading messages lose their shadow at the same rate as their
                // text.
                int shadowColor = BetterChatDrawUtil.mulAlpha(-16777216, lifeAlpha * shadowAlpha);
                // applyColor runs before each set of renders that pass
                // BetterChatRenderer.TMP_COLOR, once for the shadow passes and once for the final
                // pass.
                BetterChatDrawUtil.applyColor(shadowColor);
                // Four copies shifted right, left, down and up by shadowOffset form an
                // outline-like shadow beneath the final glyph.
                current.render(g.text(), gx + shadowOffset, textY, BetterChatRenderer.TMP_COLOR, false);
                current.render(g.text(), gx - shadowOffset, textY, BetterChatRenderer.TMP_COLOR, false);
                current.render(g.text(), gx, textY + shadowOffset, BetterChatRenderer.TMP_COLOR, false);
                current.render(g.text(), gx, textY - shadowOffset, BetterChatRenderer.TMP_COLOR, false);
                // The glyph's own color, with its alpha scaled by the line fade, is drawn last so
                // it sits on top of the shadow copies.
                BetterChatDrawUtil.applyColor(BetterChatDrawUtil.mulAlpha(g.color(), lifeAlpha));
                current.render(g.text(), gx, textY, BetterChatRenderer.TMP_COLOR, false);
            }
        }

        // The last text renderer begun in the loop is still open here and must be ended once.
        if (current != null) {
            current.end();
        }
    }

    /**
     * Draws glyphs [from, to) as a single string in the first glyph's font, with the same four-way
     * shadow as normal text and a moving horizontal color gradient whose colors come from the
     * message's CommandOutput tone. An out-of-range span, a font with no renderer, or empty text
     * draws nothing.
     */
    private static void renderCommandPrefixRun(List<BetterChatModel.GlyphBox> glyphs, int from, int to,
            float lineY, float lineHeight, float revealDx, float scale, float lifeAlpha,
            float shadowOffset, float shadowAlpha, Component source) {
        if (from < 0 || to <= from || to > glyphs.size()) {
            return;
        }
        BetterChatModel.GlyphBox first = glyphs.get(from);
        BetterChatModel.GlyphBox last = glyphs.get(to - 1);
        TextRenderer tr = BetterChatFontUtil.fontRenderer(first.font());
        if (tr == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = from; i < to; i++) {
            text.append(glyphs.get(i).text());
        }
        if (text.isEmpty()) {
            return;
        }
        float runX = first.x0() + revealDx;
        // Run width spans the first glyph's left edge to the last glyph's right edge, at least 1,
        // and is used to normalise each quad's x position into gradient position.
        float runW = Math.max(1.0f, last.x1() - first.x0());
        CommandOutput.Tone tone = CommandOutput.toneOf(source);
        int start = CommandOutput.prefixStartColor(tone);
        int end = CommandOutput.prefixEndColor(tone);
        int bottomMix = CommandOutput.mixRgb(end, -1, 0.10f);
        // The try/finally guarantees end is called on the begun renderer even if a render call
        // throws.
        tr.begin(scale, false, false);
        try {
            float textY = lineY + (lineHeight - (float) tr.getHeight(false)) * 0.5f;
            int shadowColor = BetterChatDrawUtil.mulAlpha(-16777216, lifeAlpha * shadowAlpha);
            BetterChatDrawUtil.applyColor(shadowColor);
            tr.render(text.toString(), runX + shadowOffset, textY, BetterChatRenderer.TMP_COLOR, false);
            tr.render(text.toString(), runX - shadowOffset, textY, BetterChatRenderer.TMP_COLOR, false);
            tr.render(text.toString(), runX, textY + shadowOffset, BetterChatRenderer.TMP_COLOR, false);
            tr.render(text.toString(), runX, textY - shadowOffset, BetterChatRenderer.TMP_COLOR, false);
            long now = GameClock.millis();
            // flow moves the gradient through one full cycle every 2600 ms, and breath swings
            // between 0 and 1 on a 5200 ms sine period.
            float flow = (now % 2600L) / 2600f;
            float breath = 0.5f + 0.5f * (float) Math.sin((now / 5200.0) * Math.PI * 2.0);
            tr.renderQuadGradient(text.toString(), runX, textY, (index, codepoint, x0, y0, x1, y1, out) -> {
                // Gradient position is the quad's relative x plus flow, wrapped once past 1.
                // Example: a quad edge three quarters along the run with flow 0.5 gives 1.25,
                // wrapped to 0.25.
                float t0 = (float) ((x0 - runX) / runW) + flow;
                float t1 = (float) ((x1 - runX) / runW) + flow;
                if (t0 > 1.0f) {
                    t0 -= 1.0f;
                }
                if (t1 > 1.0f) {
                    t1 -= 1.0f;
                }
                int base0 = CommandOutput.mixRgb(start, end, t0);
                int base1 = CommandOutput.mixRgb(start, end, t1);
                int leftTop = BetterChatDrawUtil.mulAlpha(mixBreath(base0, breath), lifeAlpha);
                int rightTop = BetterChatDrawUtil.mulAlpha(mixBreath(base1, breath), lifeAlpha);
                // The bottom edge blends start toward bottomMix, a 10% blend of the end color with
                // the constant -1, instead of toward end.
                int leftBottom = BetterChatDrawUtil.mulAlpha(mixBreath(CommandOutput.mixRgb(start, bottomMix, t0),
                        breath), lifeAlpha);
                int rightBottom = BetterChatDrawUtil.mulAlpha(mixBreath(CommandOutput.mixRgb(start, bottomMix, t1),
                        breath), lifeAlpha);
                // Corner order written to out is left-top, left-bottom, right-bottom, right-top.
                out[0] = leftTop;
                out[1] = leftBottom;
                out[2] = rightBottom;
                out[3] = rightTop;
            }, false);
        } finally {
            tr.end();
        }
    }

    /**
     * Blends the color toward the constant 16777215 by up to 6%, scaled by breath, so the prefix
     * brightens and dims slowly.
     */
    private static int mixBreath(int rgb, float breath) {
        return CommandOutput.mixRgb(rgb, 16777215, 0.06f * breath);
    }
}
