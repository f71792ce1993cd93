/*
 * Immutable records shared by chat layout, drawing and hit testing: wrapped lines of glyphs with
 * text-relative x positions, their per-frame screen boxes, message bubbles, clip bounds and pick
 * results. BetterChatFrameModel turns VisualLine and Glyph into FrameLine and GlyphBox, and builds
 * MessageBubble runs from those frame lines.
 */
package dev.loki.lovisual.features.gui.chat.model;

import java.util.List;

import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

public final class BetterChatModel
{
    private BetterChatModel() { }

    public static record MousePos(double rawX, double rawY, double fx, double fy) { }

    public static record InputLine(int start, int end, float width) { }

    public static record Segment(String text, Style style) { }

    public static record VisualLine(ChatLine message, int messageIndex, int messageGroup, int startChar, int endChar, List<Glyph> glyphs) { }

    /**
     * charIndex to charEndExclusive is the half-open range of message characters this glyph
     * covers. x0 and x1 are relative to the text column; BetterChatFrameModel shifts them by the
     * frame position to get GlyphBox coordinates.
     */
    public static record Glyph(float x0, float x1, int charIndex, int charEndExclusive, int color, HoverEvent hover, String font, String text, Style style) { }

    public static record GlyphBox(float x0, float y0, float x1, float y1, int charIndex, int charEndExclusive,
                            int color, String font, HoverEvent hover, String text, Style style) { }

    public static record CachedLine(int startChar, int endChar, List<Glyph> glyphs) { }

    public static record CachedMessageLayout(float fontSize, float maxWidth, List<CachedLine> lines) { }

    public static record FrameLine(ChatLine message, int messageIndex, int messageGroup,
                             float y0, float y1, List<GlyphBox> glyphs) { }

    /**
     * firstLine and lastLine bound one run of adjacent lines sharing messageGroup, and the
     * bubble's rectangle is derived from them.
     */
    public static record MessageBubble(ChatLine message, int messageGroup,
                                float x, float y, float w, float h, FrameLine firstLine, FrameLine lastLine) { }

    public static record MessageClipBounds(float x, float y, float w, float h) { }

    public static record PickResult(FrameLine line, GlyphBox glyph) { }

    public static record LayoutResult(List<VisualLine> lines, int messagesSeen) { }
}
