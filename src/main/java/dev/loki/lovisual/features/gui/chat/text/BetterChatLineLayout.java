package dev.loki.lovisual.features.gui.chat.text;

import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatFontUtil;
import dev.loki.lovisual.render.engine.text.glyph.custom.TextGlyphFallback;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Wraps one message into lines of glyphs, one glyph a character, with x relative to the text
 * origin. Lines break after the last space that fits, or inside a word longer than the line.
 * Results are cached per message and recomputed when the font size or width change.
 */
final class BetterChatLineLayout {
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;

    private BetterChatLineLayout() {
    }

    static List<BetterChatModel.CachedLine> cachedMessageLines(ChatLine message, float fontSize, float maxWidth) {
        BetterChatModel.CachedMessageLayout cached = BetterChatRenderer.MESSAGE_LAYOUT_CACHE.get(message);
        if (cached != null && cached.fontSize() == fontSize && cached.maxWidth() == maxWidth) return cached.lines();
        List<BetterChatModel.CachedLine> lines = wrap(segments(message), fontSize, maxWidth);
        BetterChatRenderer.MESSAGE_LAYOUT_CACHE.put(message, new BetterChatModel.CachedMessageLayout(fontSize, maxWidth, lines));
        return lines;
    }

    private static List<BetterChatModel.Segment> segments(ChatLine message) {
        return BetterChatRenderer.SEGMENT_CACHE.computeIfAbsent(message, m -> {
            List<BetterChatModel.Segment> out = new ArrayList<>();
            flatten(m.text(), Style.EMPTY, out);
            return out;
        });
    }

    /** Text of the component and its siblings in order; an unset colour, event or font comes from the parent. */
    private static void flatten(Component c, Style parent, List<BetterChatModel.Segment> out) {
        Style style = c.getStyle().applyTo(parent);
        StringBuilder ownText = new StringBuilder(c.getString());
        for (Component sibling : c.getSiblings()) ownText.setLength(ownText.length() - sibling.getString().length());
        if (!ownText.isEmpty()) out.add(new BetterChatModel.Segment(ownText.toString(), style));
        for (Component sibling : c.getSiblings()) flatten(sibling, style, out);
    }

    private static List<BetterChatModel.CachedLine> wrap(List<BetterChatModel.Segment> segments, float fontSize, float maxWidth) {
        TextRenderer font = BetterChatFontUtil.fontRenderer(null);
        font.begin(BetterChatFontUtil.scaleForSize(fontSize), false, false);
        List<BetterChatModel.Glyph> glyphs;
        try {
            glyphs = measure(segments, font, fontSize);
        } finally {
            font.end();
        }
        List<BetterChatModel.CachedLine> lines = new ArrayList<>();
        int start = 0;
        while (start < glyphs.size()) {
            float x = 0F;
            int end = start;
            int lastSpace = -1;
            while (end < glyphs.size()) {
                float w = glyphs.get(end).x1();
                if (x + w > maxWidth && end > start) break;
                if (glyphs.get(end).text().equals(" ")) lastSpace = end;
                x += w;
                end++;
            }
            if (end < glyphs.size() && lastSpace > start) end = lastSpace + 1;
            lines.add(place(glyphs.subList(start, end)));
            start = end;
        }
        if (lines.isEmpty()) lines.add(new BetterChatModel.CachedLine(0, 0, List.of()));
        return lines;
    }

    /** One glyph per character, x0 = 0 and x1 = its width. */
    private static List<BetterChatModel.Glyph> measure(List<BetterChatModel.Segment> segments, TextRenderer font, float fontSize) {
        List<BetterChatModel.Glyph> glyphs = new ArrayList<>();
        int index = 0;
        for (BetterChatModel.Segment s : segments) {
            TextColor textColor = s.style().getColor();
            int color = textColor == null ? DEFAULT_COLOR : 0xFF000000 | textColor.getValue();
            // The style's font key: an inline SVG icon ("lovisual:svg/<name>", drawn as a square of the line's
            // text height) or a font family; none for the game's default font.
            String fontKey = s.style().getFont() instanceof FontDescription.Resource r && !r.equals(FontDescription.DEFAULT)
                    ? r.id().toString() : null;
            boolean svg = TextGlyphFallback.isSvgFontKey(fontKey);
            for (int i = 0; i < s.text().length(); ) {
                String ch = new String(Character.toChars(s.text().codePointAt(i)));
                float w = svg ? BetterChatFontUtil.textHeight(font, fontSize)
                        : BetterChatFontUtil.textWidth(BetterChatFontUtil.fontRenderer(fontKey), ch, fontSize);
                glyphs.add(new BetterChatModel.Glyph(0F, w, index, index + ch.length(), color, s.style().getHoverEvent(), fontKey, ch, s.style()));
                index += ch.length();
                i += ch.length();
            }
        }
        return glyphs;
    }

    /** Gives the glyphs of one line their x positions from the line's start. */
    private static BetterChatModel.CachedLine place(List<BetterChatModel.Glyph> measured) {
        List<BetterChatModel.Glyph> placed = new ArrayList<>(measured.size());
        float x = 0F;
        for (BetterChatModel.Glyph g : measured) {
            float w = g.x1();
            placed.add(new BetterChatModel.Glyph(x, x + w, g.charIndex(), g.charEndExclusive(), g.color(), g.hover(), g.font(), g.text(), g.style()));
            x += w;
        }
        return new BetterChatModel.CachedLine(measured.getFirst().charIndex(), measured.getLast().charEndExclusive(), placed);
    }
}
