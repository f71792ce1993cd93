/*
 * Turns wrapped chat lines into screen-space geometry for one frame. build stacks the lines
 * downward from the top of the frame, shifts each glyph into screen coordinates, and groups
 * adjacent lines of the same message group into bubbles. The resulting FrameLayout then supplies
 * clip bounds for message drawing and picks the glyph under the mouse. Every value is derived from
 * the frame rectangle, font size and line height passed in, so a layout is built anew rather than
 * modified.
 */
package dev.loki.lovisual.features.gui.chat.render;

import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.Mth;

public final class BetterChatFrameModel
{
    private BetterChatFrameModel() { }

    public record FrameLayout(float x, float y, float w, float h,
                        List<BetterChatModel.FrameLine> lines, List<BetterChatModel.MessageBubble> bubbles) {

        /**
         * Padding and offsets in GUI pixels; glyph x values land FRAME_PAD_X + GLYPH_X_OFFSET = 16
         * right of the frame's left edge.
         */
        private static final float FRAME_PAD_X = 8f;
        private static final float FRAME_PAD_Y = 5f;
        private static final float GLYPH_X_OFFSET = 8f;
        private static final float GROUP_GAP = 4f;
        private static final float BUBBLE_X_OFFSET = 8f;
        private static final float BUBBLE_Y_OFFSET = 5f;
        private static final float BUBBLE_TEXT_PAD = 8f;
        private static final float BUBBLE_MIN_WIDTH = 76f;
        private static final float HOVER_Y_MARGIN = 3f;

        static FrameLayout empty() {
            return new FrameLayout(0, 0, 0, 0, Collections.emptyList(), Collections.emptyList());
        }

        public static FrameLayout build(List<BetterChatModel.VisualLine> lines, float x, float y, float w, float h,
                                         float fontSize, float lineHeight,
                                         float yOffset, float timestampReserve) {
            List<BetterChatModel.FrameLine> list = new ArrayList<>(lines.size());
            float cursorY = y + FRAME_PAD_Y + yOffset;
            // Together with the i > 0 check, this sentinel keeps the first line from ever getting
            // a group gap.
            int lastMessageGroup = Integer.MIN_VALUE;
            for (int i = 0; i < lines.size(); i++) {
                BetterChatModel.VisualLine vl = lines.get(i);
                if (i > 0 && vl.messageGroup() != lastMessageGroup) {
                    cursorY += GROUP_GAP;
                }
                lastMessageGroup = vl.messageGroup();
                float y0 = cursorY;
                float y1 = y0 + fontSize;
                List<BetterChatModel.GlyphBox> boxes = new ArrayList<>(vl.glyphs().size());
                for (BetterChatModel.Glyph g : vl.glyphs()) {
                    // For example, frame x=10 and glyph x0=3 give a screen x0 of 29.
                    boxes.add(new BetterChatModel.GlyphBox(x + FRAME_PAD_X + GLYPH_X_OFFSET + g.x0(), y0,
                            x + FRAME_PAD_X + GLYPH_X_OFFSET + g.x1(), y1,
                            g.charIndex(), g.charEndExclusive(), g.color(), g.font(), g.hover(), g.text(), g.style()));
                }
                list.add(new BetterChatModel.FrameLine(vl.message(), vl.messageIndex(), vl.messageGroup(), y0, y1, boxes));
                cursorY += lineHeight;
            }
            return new FrameLayout(x, y, w, h, list, buildBubbles(list, x, w, timestampReserve));
        }

        private static List<BetterChatModel.MessageBubble> buildBubbles(List<BetterChatModel.FrameLine> lines, float x, float w, float timestampReserve) {
            if (lines.isEmpty()) return Collections.emptyList();
            List<BetterChatModel.MessageBubble> bubbles = new ArrayList<>();
            // Each pass takes the longest run of adjacent lines sharing a messageGroup; if the
            // same group appears again later, it starts another bubble.
            for (int start = 0; start < lines.size();) {
                BetterChatModel.FrameLine first = lines.get(start);
                int end = start;
                // Starting at the text origin means a run with no glyphs is sized as if its text
                // were zero wide.
                float maxRight = x + FRAME_PAD_X + GLYPH_X_OFFSET;
                while (end + 1 < lines.size() && lines.get(end + 1).messageGroup() == first.messageGroup()) {
                    end++;
                }
                for (int i = start; i <= end; i++) {
                    BetterChatModel.FrameLine line = lines.get(i);
                    if (!line.glyphs().isEmpty()) {
                        // Only each line's last glyph is read, treating it as the rightmost.
                        maxRight = Math.max(maxRight, line.glyphs().getLast().x1());
                    }
                }
                BetterChatModel.FrameLine last = lines.get(end);
                float bubbleX = x + BUBBLE_X_OFFSET;
                float bubbleY = first.y0() - BUBBLE_Y_OFFSET;
                // The width covers the text up to its right edge plus padding and the timestamp
                // reserve, held between 76 and the frame width minus padding (at least 32).
                // Example: x=0, w=300, rightmost edge 100, reserve 20 gives 100 - 8 + 8 + 20 =
                // 120, which lies within 76..284, so the width is 120.
                float maxBubbleW = Math.max(32f, w - FRAME_PAD_X * 2f);
                float desiredW = maxRight - bubbleX + BUBBLE_TEXT_PAD + Math.max(0f, timestampReserve);
                float bubbleW = Mth.clamp(desiredW, BUBBLE_MIN_WIDTH, maxBubbleW);
                // The bubble extends BUBBLE_Y_OFFSET above the first line and the same amount
                // below the last.
                float bubbleH = last.y1() - first.y0() + BUBBLE_Y_OFFSET * 2f;
                // The bubble carries the message of its last line.
                bubbles.add(new BetterChatModel.MessageBubble(last.message(), first.messageGroup(), bubbleX, bubbleY, bubbleW, bubbleH, first, last));
                start = end + 1;
            }
            return bubbles;
        }

        public BetterChatModel.MessageClipBounds messageClipBounds() {
            // Returns null when there is nothing to clip. Otherwise the clip keeps the frame's
            // full height, is inset 8 on each side horizontally, and is at least 1 wide.
            if (lines.isEmpty() || h <= 0f) return null;
            float clipX = x + FRAME_PAD_X;
            float clipW = Math.max(1f, w - FRAME_PAD_X * 2f);
            return new BetterChatModel.MessageClipBounds(clipX, y, clipW, h);
        }

        boolean contains(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }

        /**
         * Returns null outside the frame. Lines are scanned top to bottom, and the first line
         * whose vertical band (extended 3 below) and glyph span (widened 2 on each side) contain
         * the point wins. Within that line, a glyph whose x range contains mx is returned
         * directly; otherwise the glyph whose right edge is nearest mx is returned. Example:
         * glyphs end at 50 and span 53 to 60, and mx=51 picks the first glyph.
         */
        public BetterChatModel.PickResult pick(double mx, double my) {
            if (!contains(mx, my)) return null;
            for (BetterChatModel.FrameLine line : lines) {
                if (my < line.y0() || my > line.y1() + HOVER_Y_MARGIN) continue;
                if (line.glyphs().isEmpty()) continue;

                float minX = line.glyphs().getFirst().x0();
                float maxX = line.glyphs().getLast().x1();

                final float margin = 2f;
                if (mx < minX - margin || mx > maxX + margin) continue;

                BetterChatModel.GlyphBox closest = null;
                for (BetterChatModel.GlyphBox g : line.glyphs()) {
                    if (mx >= g.x0() && mx <= g.x1()) return new BetterChatModel.PickResult(line, g);
                    if (closest == null || Math.abs(mx - g.x1()) < Math.abs(mx - closest.x1())) closest = g;
                }
                if (closest != null) {
                    return new BetterChatModel.PickResult(line, closest);
                }
            }
            return null;
        }
    }
}
