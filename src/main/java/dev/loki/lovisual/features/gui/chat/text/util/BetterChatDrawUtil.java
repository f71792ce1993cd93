/*
 * Holds the chat's drawing helpers. Shape helpers draw through BetterChatRenderer.renderer and do
 * nothing when it is null or the size is not positive. renderScrollbar computes the track and
 * thumb and stores them in BetterChatRenderer's sb fields. isScrollbarHovered and scrollToPosition
 * read those fields back, so they reflect the geometry of the last drawn scrollbar. The colour
 * helpers pack alpha into ARGB ints.
 */
package dev.loki.lovisual.features.gui.chat.text.util;

import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

import net.minecraft.util.Mth;

/**
 * Drawing helpers of the chat on BetterChatRenderer.renderer, and its scrollbar.
 */
public final class BetterChatDrawUtil {
    private static final float SCROLLBAR_W = 3F;
    private static final float SCROLLBAR_HIT_PAD = 4F;

    private BetterChatDrawUtil() {
    }

    /** Draws the history scrollbar at the frame's right edge and publishes its track and thumb. */
    public static void renderScrollbar(float x, float y, float w, float h, int start, int visible, int total,
                                       double mouseX, double mouseY) {
        // The scrollbar is hidden when every line fits or when the frame is too short to leave a
        // track after the 4-unit insets.
        BetterChatRenderer.sbEnabled = total > visible && h > 8F;
        if (!BetterChatRenderer.sbEnabled) return;
        float trackX = x + w - SCROLLBAR_W - 4F;
        float trackY = y + 4F;
        float trackH = h - 8F;
        // The thumb is sized by the visible share, with a 14-unit minimum: trackH 100, visible 10
        // and total 40 give 25.
        float thumbH = Math.max(14F, trackH * visible / total);
        // Here start 0 puts the thumb at the top. For start 15, total 40 and visible 10, t is
        // 15/30 = 0.5, so with thumbH 25 the thumb sits 37.5 below the track top.
        float thumbY = trackY + (trackH - thumbH) * Mth.clamp(start / (float) Math.max(1, total - visible), 0F, 1F);
        BetterChatRenderer.sbTrackX = trackX;
        BetterChatRenderer.sbTrackY = trackY;
        BetterChatRenderer.sbTrackW = SCROLLBAR_W;
        BetterChatRenderer.sbTrackH = trackH;
        BetterChatRenderer.sbThumbY = thumbY;
        BetterChatRenderer.sbThumbH = thumbH;
        // The thumb stays highlighted while it is dragged, even with the pointer off the bar.
        boolean hot = BetterChatRenderer.draggingScrollbar || isScrollbarHovered(mouseX, mouseY);
        drawScrollbarGlass(trackX, trackY, SCROLLBAR_W, trackH, thumbY, thumbH, hot, hot ? 150 : 90, hot ? 255 : 190);
    }

    public static boolean isScrollbarHovered(double fx, double fy) {
        // The hit area extends 4 units past each side of the thin track, but not above or below
        // it.
        return BetterChatRenderer.sbEnabled
                && fx >= BetterChatRenderer.sbTrackX - SCROLLBAR_HIT_PAD
                && fx <= BetterChatRenderer.sbTrackX + BetterChatRenderer.sbTrackW + SCROLLBAR_HIT_PAD
                && fy >= BetterChatRenderer.sbTrackY && fy <= BetterChatRenderer.sbTrackY + BetterChatRenderer.sbTrackH;
    }

    /** Scrolls so the thumb's grab point (sbDragOffset) sits at fy; the top of the track is the oldest line. */
    public static void scrollToPosition(double fy) {
        float span = BetterChatRenderer.sbTrackH - BetterChatRenderer.sbThumbH;
        // There is nothing to scroll when the thumb fills the whole track.
        if (span <= 0F) return;
        float t = Mth.clamp((float) (fy - BetterChatRenderer.sbDragOffset - BetterChatRenderer.sbTrackY) / span, 0F, 1F);
        int scrollable = Math.max(0, BetterChatRenderer.sbTotalLines - BetterChatRenderer.sbVisibleLines);
        // The mapping is inverted, so the top of the track means the largest offset. With 30
        // scrollable lines, t 0 gives 30, t 0.5 gives 15 and t 1 gives 0.
        int offset = Math.round((1F - t) * scrollable);
        // The result is also bounded by maxScrollLines, never below 0.
        BetterChatRenderer.scrollOffsetLines = Mth.clamp(offset, 0, Math.max(0, BetterChatRenderer.maxScrollLines));
        BetterChatRenderer.lastScrollInteractionMs = System.currentTimeMillis();
    }

    public static void drawGlassPill(float x, float y, float w, float h, float radius, float alpha, boolean strong) {
        if (BetterChatRenderer.renderer == null || w <= 0F || h <= 0F) return;
        HudRenderUtil.drawLiquidGlass(x, y, w, h, radius, 1F, strong, 1F, alpha);
        // Layers go back to front: glass, then a tinted fill, then the stroke. A strong pill at
        // alpha 0.95 gets a fill alpha of round(142.5) = 143.
        drawRoundedRect(x, y, w, h, radius, withAlpha(Theme.theme().windowBg(), Math.round((strong ? 150 : 110) * alpha)));
        BetterChatRenderer.renderer.roundedRectStroke(x, y, w, h, radius, 1F, withAlpha(Theme.theme().strokeSoft(), Math.round(60 * alpha)));
    }

    public static void drawRoundedRect(float x, float y, float w, float h, float radius, int argb) {
        if (BetterChatRenderer.renderer == null || w <= 0F || h <= 0F) return;
        BetterChatRenderer.renderer.roundedRect(x, y, w, h, radius, argb);
    }

    public static void drawRoundedRectStrokeGradient(float x, float y, float w, float h, float radius, float thickness,
                                                     int argbA, int argbB) {
        if (BetterChatRenderer.renderer == null || w <= 0F || h <= 0F) return;
        BetterChatRenderer.renderer.roundedRectStrokeGradient(x, y, w, h, radius, thickness, argbA, argbB, 0F);
    }

    public static void drawLiquidHoverPill(float x, float y, float w, float h, float radius, float alpha) {
        drawRoundedRect(x, y, w, h, radius, withAlpha(Theme.theme().surfaceHover(), Math.round(200 * alpha)));
        drawRoundedRectStrokeGradient(x, y, w, h, radius, 0.6F, withAlpha(Theme.theme().accent(), Math.round(120 * alpha)),
                withAlpha(Theme.theme().accentSoft(), Math.round(60 * alpha)));
    }

    public static void drawScrollbarGlass(float trackX, float trackY, float trackW, float trackH, float thumbY, float thumbH,
                                          boolean hot, int trackAlpha, int thumbAlpha) {
        // A radius of half the width gives the track and thumb fully rounded ends.
        float r = trackW * 0.5F;
        drawRoundedRect(trackX, trackY, trackW, trackH, r, withAlpha(Theme.theme().surface(), trackAlpha));
        drawRoundedRect(trackX, thumbY, trackW, thumbH, r, withAlpha(hot ? Theme.theme().accent() : Theme.theme().textMuted(), thumbAlpha));
    }

    public static int withAlpha(int rgb, int alpha) {
        // Alpha is clamped before packing: withAlpha(0x123456, 300) gives 0xFF123456, and the
        // input's own alpha byte is discarded.
        return Mth.clamp(alpha, 0, 255) << 24 | rgb & 0xFFFFFF;
    }

    public static int mulAlpha(int argb, float factor) {
        // The existing alpha is scaled by a factor held to 0 to 1: 0x80 with 0.5 gives 0x40.
        return withAlpha(argb, Math.round(((argb >>> 24) & 0xFF) * Mth.clamp(factor, 0F, 1F)));
    }

    /** Sets BetterChatRenderer.TMP_COLOR, the colour the next renders passing it use. */
    public static void applyColor(int argb) {
        // The unsigned shift keeps alpha in 0 to 255; the other channels are masked to one byte
        // each.
        BetterChatRenderer.TMP_COLOR.a = (argb >>> 24) & 0xFF;
        BetterChatRenderer.TMP_COLOR.r = (argb >> 16) & 0xFF;
        BetterChatRenderer.TMP_COLOR.g = (argb >> 8) & 0xFF;
        BetterChatRenderer.TMP_COLOR.b = argb & 0xFF;
    }
}
