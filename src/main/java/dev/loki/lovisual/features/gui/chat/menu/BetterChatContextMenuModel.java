/*
 * Describes the chat context menu as an immutable record: an open flag, a top-left corner and a
 * list of labelled actions, replaced as a whole through closed() and open() instead of being
 * mutated. Hit testing and drawing share the same geometry. Rows of itemHeight are stacked below a
 * vertical padding, and the width follows the widest label. contains and pick derive their font
 * size from BetterChatRenderer.lastFontSizeForUi scaled by 0.92, while render scales its argument
 * by 0.92 and floors it at 12.
 */
package dev.loki.lovisual.features.gui.chat.menu;

import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatFontUtil;
import dev.loki.lovisual.features.theme.Theme;

import java.util.Collections;
import java.util.List;

public final class BetterChatContextMenuModel {
    private BetterChatContextMenuModel() {}

    public record ContextMenu(boolean open, float x, float y, List<MenuEntry> entries) {
        private static final float MENU_PAD_X = 8.0f;
        private static final float MENU_PAD_Y = 7.0f;
        private static final float MENU_RADIUS = 9.0f;

        public static ContextMenu closed() {
            return new ContextMenu(false, 0, 0, Collections.emptyList());
        }

        static ContextMenu open(float x, float y, List<MenuEntry> entries) {
            return new ContextMenu(true, x, y, entries);
        }

        /**
         * Rows are at least 20 tall and otherwise font size plus 7; a font size of 16 gives 23.
         */
        private static float itemHeight(float fontSize) { return Math.max(20.0f, fontSize + 7.0f); }

        /**
         * Inclusive bounding-box test over the whole menu, padding included. A closed menu never
         * contains the point.
         */
        public boolean contains(double mx, double my) {
            if (!open) return false;
            float fontSize = BetterChatRenderer.lastFontSizeForUi * 0.92f;
            return mx >= x && mx <= x + width(fontSize) && my >= y && my <= y + height(fontSize);
        }

        /**
         * Tests only the vertical position, so callers check contains first. Points in the top or
         * bottom padding return null. On a shared row edge, the upper entry wins because rows are
         * tested in order. For example, with y 100 and itemH 20, the rows span 107–127 and
         * 127–147, so my 130 picks entry 1.
         */
        public MenuEntry pick(double my) {
            if (!open) return null;
            float fontSize = BetterChatRenderer.lastFontSizeForUi * 0.92f;
            float itemH = itemHeight(fontSize);
            float cy = y + MENU_PAD_Y;
            for (int i = 0; i < entries.size(); i++) {
                float top = cy + i * itemH;
                float bottom = top + itemH;
                if (my >= top && my <= bottom) return entries.get(i);
            }
            return null;
        }

        /**
         * Nothing is drawn when the menu is closed or has no entries. Each row's hover test spans
         * the full menu width.
         */
        public void render(float mouseX, float mouseY, float fontSize) {
            if (!open || entries.isEmpty()) return;
            float fs = Math.max(12.0f, fontSize * 0.92f);
            float itemH = itemHeight(fs);
            float w = width(fs);
            float h = height(fs);
            BetterChatDrawUtil.drawGlassPill(x, y, w, h, MENU_RADIUS, 0.94f, true);
            float accentX = x + 5.0f;
            // The accent bar runs down the left side between the paddings, inset 2 at each end.
            BetterChatDrawUtil.drawRoundedRect(accentX, y + MENU_PAD_Y + 2.0f, 2.0f, h - MENU_PAD_Y * 2 - 4.0f, 1.0f, BetterChatDrawUtil.withAlpha(Theme.theme().accent(), 114));
            float cy = y + MENU_PAD_Y;
            // Each row draws a hover highlight, a small dot that turns accent-coloured on hover,
            // and a label starting at x+24. cy advances by one row height per entry, which matches
            // pick.
            for (MenuEntry entry : entries) {
                boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= cy && mouseY <= cy + itemH;
                if (hover) {
                    BetterChatDrawUtil.drawRoundedRect(x + 8.0f, cy + 1.0f, w - 16.0f, itemH - 2.0f, itemH * 0.5f, BetterChatDrawUtil.withAlpha(Theme.theme().surfaceHover(), 170));
                    BetterChatDrawUtil.drawRoundedRectStrokeGradient(x + 8.0f, cy + 1.0f, w - 16.0f, itemH - 2.0f, itemH * 0.5f, 0.55f, BetterChatDrawUtil.withAlpha(Theme.theme().accent(), 102), BetterChatDrawUtil.withAlpha(Theme.theme().accentSoft(), 56));
                }
                float dot = 3.2f;
                int dotColor = hover ? BetterChatDrawUtil.withAlpha(Theme.theme().accent(), 224) : BetterChatDrawUtil.withAlpha(Theme.theme().textMuted(), 112);
                BetterChatDrawUtil.drawRoundedRect(x + 14.0f, cy + (itemH - dot) * 0.5f, dot, dot, dot * 0.5f, dotColor);
                float textY = cy + (itemH - BetterChatFontUtil.textHeight(BetterChatFontUtil.getIosevkaRegular(), fs)) * 0.5f;
                int textColor = hover ? Theme.theme().textPrimary() : BetterChatDrawUtil.withAlpha(Theme.theme().textPrimary(), 228);
                BetterChatFontUtil.drawText(BetterChatFontUtil.getIosevkaRegular(), entry.label(), x + 24.0f, textY, fs, textColor, true);
                cy += itemH;
            }
        }

        /**
         * The width is at least 168. For example, a widest label of 100 gives 100+16+34 = 150,
         * which becomes 168, while a label of 150 gives 200.
         */
        private float width(float fontSize) {
            float maxText = 0.0f;
            for (MenuEntry e : entries) maxText = Math.max(maxText, BetterChatFontUtil.textWidth(BetterChatFontUtil.getIosevkaRegular(), e.label(), fontSize));
            return Math.max(168.0f, maxText + MENU_PAD_X * 2 + 34.0f);
        }

        /**
         * The height is both paddings plus one row per entry, so with an empty list it is 14.
         */
        private float height(float fontSize) { return MENU_PAD_Y * 2 + entries.size() * itemHeight(fontSize); }

        public record MenuEntry(String label, Runnable action) {}
    }
}
