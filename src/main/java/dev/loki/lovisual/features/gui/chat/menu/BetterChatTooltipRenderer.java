/*
 * Resolves and draws the chat's tooltip. During the chat pass, resolveHover records the hovered
 * entity's UUID and a hover tip in BetterChatRenderer's shared fields, unless a timestamp already
 * set ctxHoverTip. captureTooltip keeps a tip and its position in static fields and raises
 * BetterChatRenderer.tooltipCaptured. renderCapturedTooltip, run after the chat is drawn, draws
 * that tip once and clears it. The two timestamp helpers format epoch milliseconds in the system's
 * default time zone.
 */
package dev.loki.lovisual.features.gui.chat.menu;

import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStoreManager;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatFontUtil;
import dev.loki.lovisual.features.gui.chat.text.util.ChatHoverUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.HoverEvent;

/**
 * Chat tooltips: the hover of the glyph under the pointer or a timestamp's date, captured during
 * the chat pass and drawn after it, and the bubble timestamps' text.
 */
public final class BetterChatTooltipRenderer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter TIME_SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Inner margin on every side, so the pill is 12 units wider and taller than its text.
     */
    private static final float PAD = 6F;

    /**
     * Held from captureTooltip until renderCapturedTooltip draws it, then set back to null.
     */
    private static ChatHoverUtil.HoverTip captured;
    private static float capturedX;
    private static float capturedY;

    private BetterChatTooltipRenderer() {
    }

    /** A timestamp's tooltip set earlier in the frame wins over the glyph's hover. */
    public static void resolveHover(BetterChatModel.PickResult hover, Minecraft mc) {
        // Nothing is recorded while the chat is closed or nothing is under the pointer.
        if (hover == null || !BetterChatRenderer.ctxChatOpen) return;
        HoverEvent event = hover.glyph().hover();
        // The entity UUID is recorded even when a timestamp tip already occupies ctxHoverTip.
        if (event instanceof HoverEvent.ShowEntity entity) BetterChatRenderer.hoverEntityUuid = entity.entity().uuid.toString();
        if (BetterChatRenderer.ctxHoverTip == null) {
            BetterChatRenderer.ctxHoverTip = ChatHoverUtil.fromHover(event, BetterChatStoreManager.getActiveCache());
        }
    }

    public static void captureTooltip(ChatHoverUtil.HoverTip tip, float x, float y, GuiGraphicsExtractor ctx) {
        captured = tip;
        capturedX = x;
        capturedY = y;
        // A null tip lowers the flag, so the next render draws nothing.
        BetterChatRenderer.tooltipCaptured = tip != null;
    }

    /** Draws the tooltip captured this frame, once. */
    public static void renderCapturedTooltip(GuiGraphicsExtractor ctx) {
        // The flag is lowered before drawing, so a tip is drawn once per capture.
        if (!BetterChatRenderer.tooltipCaptured || captured == null) return;
        BetterChatRenderer.tooltipCaptured = false;
        TextRenderer font = BetterChatFontUtil.getInterRegular();
        // The tooltip uses 80% of the chat's font size with a floor of 10: 9 gives 10, and 20
        // gives 16.
        float size = Math.max(10F, BetterChatRenderer.lastFontSizeForUi * 0.8F);
        float lineH = BetterChatFontUtil.textHeight(font, size) + 2F;
        float w = 0F;
        for (String line : captured.lines()) w = Math.max(w, BetterChatFontUtil.textWidth(font, line, size));
        // For example, two lines with lineH 14 give h 28 and a pill 40 units tall.
        float h = lineH * captured.lines().size();
        BetterChatDrawUtil.drawGlassPill(capturedX, capturedY, w + PAD * 2F, h + PAD * 2F, 6F, 0.95F, true);
        float y = capturedY + PAD;
        for (String line : captured.lines()) {
            BetterChatFontUtil.drawText(font, line, capturedX + PAD, y, size, Theme.theme().textPrimary(), false);
            y += lineH;
        }
        captured = null;
    }

    public static String formatTimestamp(long timestampMs, boolean withSeconds) {
        // Epoch milliseconds become local wall-clock time, for example 14:05, or 14:05:09 with
        // seconds.
        return (withSeconds ? TIME_SECONDS : TIME).format(Instant.ofEpochMilli(timestampMs).atZone(ZoneId.systemDefault()));
    }

    /** The date and/or unix time of a timestamp; null when neither is wanted. */
    public static ChatHoverUtil.HoverTip buildTimestampTooltip(long timestampMs, boolean showDate, boolean showUnix) {
        List<String> lines = new ArrayList<>();
        if (showDate) lines.add(DATE.format(Instant.ofEpochMilli(timestampMs).atZone(ZoneId.systemDefault())));
        // Integer division drops the milliseconds, so 12345 ms shows as "unix 12".
        if (showUnix) lines.add("unix " + timestampMs / 1000L);
        return lines.isEmpty() ? null : new ChatHoverUtil.HoverTip(lines);
    }
}
