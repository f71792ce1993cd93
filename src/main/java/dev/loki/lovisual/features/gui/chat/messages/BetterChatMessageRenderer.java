/*
 * Draws the message layer of the chat for one frame from the layout held in
 * BetterChatRenderer.frame. It draws glass bubbles first, then selection highlights, then glyphs,
 * then timestamps, inside an optional rounded clip. Each message's opacity comes from fade unless
 * the chat surface is active, and fresh messages slide in from the left through newMessageReveal.
 * Timestamp drawing may produce a hover tooltip, which is written back to
 * BetterChatRenderer.ctxHoverTip, and the method returns the pick under the last known mouse
 * position.
 */
package dev.loki.lovisual.features.gui.chat.messages;

import dev.loki.lovisual.features.gui.chat.menu.BetterChatTooltipRenderer;
import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import dev.loki.lovisual.features.gui.chat.render.BetterChatFrameModel;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.text.BetterChatGlyphRenderer;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatFontUtil;
import dev.loki.lovisual.features.gui.chat.text.util.ChatHoverUtil;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.glyph.custom.TextGlyphFallback;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ClipFunction;

import java.util.List;

import net.minecraft.util.Mth;

public final class BetterChatMessageRenderer {
    private BetterChatMessageRenderer() {}

    /**
     * A message stays fully opaque for a hold period, then fades out with a cubic ease-out. The
     * fade lasts 18% of the lifetime, clamped to between 0.35 and 2 seconds. With the default
     * lifetime of 12, the fade is 2 and the hold is 10, so age 11 gives t 0.5 and an alpha of
     * 0.125. A lifetime of zero or less hides every message.
     */
    public static float fade(float ageSeconds) {
        BetterChat cfg = BetterChat.get();
        float life = cfg != null ? cfg.fadeSeconds() : 12.0f;
        if (life <= 0.0f) return 0.0f;
        float fadeDur = Math.min(2.0f, Math.max(0.35f, life * 0.18f));
        float holdDur = Math.max(0.0f, life - fadeDur);
        if (ageSeconds <= holdDur) return 1.0f;
        float t = (ageSeconds - holdDur) / fadeDur;
        t = Mth.clamp(t, 0.0f, 1.0f);
        float inv = 1.0f - t;
        return inv * inv * inv;
    }

    /**
     * The reveal rises from 0 to 1 over 0.34 seconds with a cubic ease-out. A null message counts
     * as fully revealed. Age 0.17 gives t 0.5, so the reveal is 1 − 0.125 = 0.875.
     */
    public static float newMessageReveal(ChatLine message) {
        if (message == null) return 1.0f;
        float age = message.ageSeconds();
        if (age <= 0.0f) return 0.0f;
        if (age >= 0.34f) return 1.0f;
        float t = Mth.clamp(age / 0.34f, 0.0f, 1.0f);
        float inv = 1.0f - t;
        return 1.0f - (inv * inv * inv);
    }

    public static BetterChatModel.PickResult drawPhase() {
        BetterChatFrameModel.FrameLayout frame = BetterChatRenderer.frame;
        boolean activeChatSurface = BetterChatRenderer.ctxActiveSurface;
        boolean showTs = BetterChatRenderer.ctxShowTs;
        // The timestamp line height is measured once per frame inside a begin/end pair, and every
        // bubble's timestamp uses it for vertical centring.
        TextRenderer tsRenderer = showTs ? BetterChatFontUtil.getInterRegular() : null;
        float tsFontSize = Math.max(9.0f, BetterChatRenderer.lastFontSizeForUi * 0.72f);
        float tsTextHeight = 0.0f;
        if (showTs && tsRenderer != null) {
            float tsScale = BetterChatFontUtil.scaleForSize(tsFontSize);
            tsRenderer.begin(tsScale, false, false);
            tsTextHeight = (float) tsRenderer.getHeight(false);
            tsRenderer.end();
        }
        boolean chatClip = false;
        BetterChatModel.MessageClipBounds clipBounds = frame.messageClipBounds();
        if (clipBounds != null) {
            // The blur is requested only when bubbles exist and before the clip is pushed, so it
            // applies to that clip shape.
            if (!frame.bubbles().isEmpty()) Renderer2D.requestLiquidGlassBlurBeforeNextShapeClip();
            // The clip corner radius is capped at 24 and at half the height; a clip 30 tall gets a
            // radius of 15.
            float clipRadius = Math.min(24.0f, clipBounds.h() * 0.5f);
            chatClip = ClipFunction.pushRoundedRect(clipBounds.x(), clipBounds.y(), clipBounds.w(), clipBounds.h(), clipRadius, clipRadius, 0.0, 0.0);
        }
        drawMessageBubbles(frame.bubbles(), activeChatSurface);
        for (BetterChatModel.FrameLine line : frame.lines()) {
            // When the chat surface is inactive, lines that have faded to almost nothing get no
            // selection highlight.
            float alpha = activeChatSurface ? 1.0f : fade(line.message().ageSeconds());
            if (alpha <= 0.01f) continue;
            drawSelection(line, alpha, BetterChatRenderer.ctxLineHeight);
        }
        BetterChatGlyphRenderer.renderGlyphs(frame.lines(), BetterChatRenderer.lastFontSizeForUi, BetterChatRenderer.ctxLineHeight, activeChatSurface);
        // The current hover tip is passed in. The method keeps a tip that is already set and only
        // fills an empty one.
        if (showTs && tsRenderer != null)
            BetterChatRenderer.ctxHoverTip = renderBubbleTimestamps(tsRenderer, frame.bubbles(), tsFontSize, tsTextHeight, BetterChatRenderer.ctxHasSeconds,
                    BetterChatRenderer.ctxTsColor, BetterChatRenderer.ctxTipDate, BetterChatRenderer.ctxTipUnix, activeChatSurface, BetterChatRenderer.ctxChatOpen, BetterChatRenderer.ctxHoverTip);
        // The pop happens only when the push reported success, which keeps the clip stack
        // balanced.
        if (chatClip) ClipFunction.pop();
        // The pick is taken after drawing and uses the mouse position stored from the last frame,
        // not a fresh read.
        return frame.pick(BetterChatRenderer.lastMouseFx, BetterChatRenderer.lastMouseFy);
    }

    private static void drawMessageBubbles(List<BetterChatModel.MessageBubble> bubbles, boolean activeChatSurface) {
        if (bubbles == null || bubbles.isEmpty()) return;
        for (BetterChatModel.MessageBubble bubble : bubbles) {
            float alpha = activeChatSurface ? 1.0f : fade(bubble.message().ageSeconds());
            if (alpha <= 0.01f) continue;
            float reveal = newMessageReveal(bubble.message());
            // A new bubble starts 18 pixels left of its slot and slides in. A reveal of 0.875
            // leaves it 2.25 pixels to the left.
            float x = bubble.x() - (1.0f - reveal) * 18.0f;
            float y = bubble.y(), w = bubble.w(), h = bubble.h();
            drawMessageBubbleGlass(x, y, w, h, Math.min(9.0f, h * 0.5f), alpha);
        }
    }

    private static void drawMessageBubbleGlass(float x, float y, float w, float h, float radius, float alpha) {
        // Nothing is drawn without a renderer, with a zero or negative size, or once alpha is
        // effectively zero.
        if (BetterChatRenderer.renderer == null || w <= 0.0f || h <= 0.0f) return;
        float drawAlpha = Mth.clamp(alpha, 0.0f, 1.0f);
        if (drawAlpha <= 0.001f) return;
        BetterChat settings = BetterChat.get();
        // When no BetterChat settings exist, a fixed glass factor is used instead of the
        // configured one.
        float configuredAlpha = settings != null ? settings.liquidGlassAlphaFactor() : 0.90196079f;
        float blurStrength = configuredAlpha * drawAlpha;
        // The glass effect scales relative to a radius of 9, so a full-radius bubble uses scale 1
        // and a shorter bubble with a smaller radius uses less.
        float glassScale = radius / 9.0f;
        HudRenderUtil.drawLiquidGlassCorners(x, y, w, h, radius, radius, radius, radius, glassScale, false, blurStrength, drawAlpha * 0.74f, Theme.theme().accent());
        // A faint windowBg tint is laid over the glass, with an alpha of at most 8 of 255 at full
        // opacity.
        BetterChatDrawUtil.drawRoundedRect(x, y, w, h, radius, BetterChatDrawUtil.withAlpha(Theme.theme().windowBg(), Math.round(8.0f * drawAlpha)));
    }

    /**
     * Each visible bubble's time is drawn right-aligned 8 pixels inside the bubble's right edge
     * and centred on its last line. It slides with the same reveal offset as the bubble. The
     * begin/end pair is wrapped in try/finally so the renderer is always ended, even if drawing
     * throws.
     */
    static ChatHoverUtil.HoverTip renderBubbleTimestamps(TextRenderer tsRenderer, List<BetterChatModel.MessageBubble> bubbles, float tsFontSize, float tsTextHeight,
                                                         boolean withSeconds, int tsColor, boolean tsTipDate, boolean tsTipUnix, boolean activeChatSurface, boolean chatOpen, ChatHoverUtil.HoverTip currentHover) {
        if (bubbles == null || bubbles.isEmpty()) return currentHover;
        ChatHoverUtil.HoverTip hover = currentHover;
        float tsScale = BetterChatFontUtil.scaleForSize(tsFontSize);
        // The shadow offset grows with font size but is at least 0.75; size 14 gives 0.98.
        float shadowOffset = Math.max(0.75f, tsFontSize * 0.07f);
        tsRenderer.begin(tsScale, false, false);
        try {
            for (BetterChatModel.MessageBubble bubble : bubbles) {
                float alpha = activeChatSurface ? 1.0f : fade(bubble.message().ageSeconds());
                if (alpha <= 0.01f) continue;
                String ts = BetterChatTooltipRenderer.formatTimestamp(bubble.message().timestampMs(), withSeconds);
                float textW = (float) tsRenderer.getWidth(ts, false);
                float reveal = newMessageReveal(bubble.message());
                float tx = bubble.x() + bubble.w() - 8.0f - textW - (1.0f - reveal) * 18.0f;
                float ty = bubble.lastLine().y0() + (bubble.lastLine().y1() - bubble.lastLine().y0() - tsTextHeight) * 0.5f;
                // The shadow is drawn twice, once offset right and once offset down, before the
                // main text. Each pass first sets its colour with applyColor and then renders with
                // TMP_COLOR, so the order of these calls matters.
                int shadowColor = BetterChatDrawUtil.mulAlpha(0xFF000000, alpha * 0.46f);
                BetterChatDrawUtil.applyColor(shadowColor);
                tsRenderer.render(ts, tx + shadowOffset, ty, BetterChatRenderer.TMP_COLOR, false);
                tsRenderer.render(ts, tx, ty + shadowOffset, BetterChatRenderer.TMP_COLOR, false);
                BetterChatDrawUtil.applyColor(BetterChatDrawUtil.mulAlpha(tsColor, alpha * 0.82f));
                tsRenderer.render(ts, tx, ty, BetterChatRenderer.TMP_COLOR, false);
                // Only the first timestamp under the mouse, while the chat is open and the mouse
                // position is valid, produces a tooltip. Its hit box is padded by 2 pixels on
                // every side.
                if (hover == null && chatOpen && BetterChatRenderer.lastMouseValid) {
                    float hitPad = 2.0f;
                    if (BetterChatRenderer.lastMouseFx >= tx - hitPad && BetterChatRenderer.lastMouseFx <= tx + textW + hitPad && BetterChatRenderer.lastMouseFy >= ty - hitPad && BetterChatRenderer.lastMouseFy <= ty + tsTextHeight + hitPad)
                        hover = BetterChatTooltipRenderer.buildTimestampTooltip(bubble.message().timestampMs(), tsTipDate, tsTipUnix);
                }
            }
        } finally {
            tsRenderer.end();
        }
        return hover;
    }

    /**
     * Highlights the glyphs on this line that overlap the message's selection range. A glyph
     * counts when its end is past selStart and its start is not past selEnd. The box runs from the
     * first matching glyph's left edge to the last one's right edge, and is at least 1 wide. It
     * extends 1.5 above the line top and is 3 taller than the line height.
     */
    private static void drawSelection(BetterChatModel.FrameLine line, float alpha, float lineHeight) {
        if (!BetterChatRenderer.selection.appliesToLine(line.messageIndex())) return;
        int selStart = BetterChatRenderer.selection.startForLine(line.messageIndex());
        int selEnd = BetterChatRenderer.selection.endForLine(line.messageIndex());
        if (selStart < 0 && selEnd < 0) return;
        float y0 = line.y0() - 1.5f, h = lineHeight + 3.0f, startX = Float.NaN, endX = Float.NaN;
        for (BetterChatModel.GlyphBox g : line.glyphs()) {
            if (g.charEndExclusive() <= selStart || g.charIndex() > selEnd) continue;
            if (Float.isNaN(startX)) startX = g.x0();
            endX = g.x1();
        }
        if (Float.isNaN(startX) || Float.isNaN(endX)) return;
        float w = Math.max(1.0f, endX - startX);
        BetterChatDrawUtil.drawRoundedRect(startX, y0, w, h, 1.8f, BetterChatDrawUtil.mulAlpha(Theme.theme().accent(), alpha * 0.55f));
    }

    /**
     * Package-private check of whether a font key refers to an SVG glyph font, answered by
     * TextGlyphFallback.
     */
    static boolean isSvgGlyphKey(String fontKey) { return TextGlyphFallback.isSvgFontKey(fontKey); }
}
