/*
 * Draws the chat input row each frame from the open chat screen's EditBox, and stores the input
 * box and search toggle rectangles in BetterChatRenderer's shared static fields. While search mode
 * is on, each render copies the field text into the search query, so the query follows typing
 * without a separate listener. The text scrolls sideways so the caret stays in view, and the caret
 * blinks every half second.
 */
package dev.loki.lovisual.features.gui.chat.input;

import static dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer.*;

import dev.loki.lovisual.features.gui.chat.messages.BetterChatSearch;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatFontUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenAccessor;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;

/**
 * The chat's input row: a glass field with the typed text, caret and selection, and the search
 * toggle at its right. While search is on, the typed text is the search query.
 */
public final class BetterChatInputRenderer {
    /**
     * Padding on each side of the text, so the usable text width is the field width minus 20.
     */
    private static final float TEXT_PAD = 10F;

    private BetterChatInputRenderer() {
    }

    public static void renderInput(Minecraft mc, float fontSize, float width, float x, float y) {
        // With no chat screen open, the field is null and the row draws empty, with only the
        // placeholder and a caret at position zero.
        EditBox field = ClientScreen.current() instanceof ChatScreenAccessor acc ? acc.getChatField() : null;
        String text = field == null ? "" : field.getValue();
        if (BetterChatSearch.isActive()) BetterChatSearch.setQuery(text);

        // The row is at least 36 high and grows with the font: fontSize 24 gives 40.
        float h = Math.max(36F, fontSize + 16F);
        // The field leaves room for the search toggle plus a 6-unit gap, but it is never narrower
        // than 40.
        float fieldW = Math.max(40F, width - SEARCH_ICON_WIDTH - 6F);
        inputBoxX = x;
        inputBoxY = y;
        inputBoxW = fieldW;
        inputBoxH = h;
        hasInputBox = true;
        BetterChatDrawUtil.drawGlassPill(x, y, fieldW, h, INPUT_RADIUS, 0.9F, false);

        TextRenderer font = BetterChatFontUtil.getInterRegular();
        float textH = BetterChatFontUtil.textHeight(font, fontSize);
        float textY = y + (h - textH) * 0.5F;
        float maxTextW = fieldW - TEXT_PAD * 2F;
        // The start moves right until the text before the cursor fits, so the caret stays in view.
        int cursor = field == null ? 0 : Math.min(field.getCursorPosition(), text.length());
        // One leading character is dropped per step, so the loop runs once for each character
        // hidden before the cursor.
        int start = 0;
        while (start < cursor && BetterChatFontUtil.textWidth(font, text.substring(start, cursor), fontSize) > maxTextW) start++;
        String shown = text.substring(start);
        if (shown.isEmpty()) {
            BetterChatFontUtil.drawText(font, BetterChatSearch.isActive() ? "Search..." : "", x + TEXT_PAD, textY, fontSize,
                    BetterChatDrawUtil.withAlpha(Theme.theme().textMuted(), 160), false);
        } else {
            if (field != null) {
                // Only the start needs clipping to the visible text: the selection end is always
                // at or past the cursor, which is at or past start. A range that began off-screen
                // is highlighted from the left edge.
                int selStart = Math.max(start, BetterChatEditBoxUtil.selectionStart(field, cursor));
                int selEnd = BetterChatEditBoxUtil.selectionEnd(field, cursor);
                if (selEnd > selStart) {
                    float sx = x + TEXT_PAD + BetterChatFontUtil.textWidth(font, text.substring(start, selStart), fontSize);
                    float sw = BetterChatFontUtil.textWidth(font, text.substring(selStart, selEnd), fontSize);
                    BetterChatDrawUtil.drawRoundedRect(sx, textY, sw, textH, 2F, BetterChatDrawUtil.withAlpha(Theme.theme().accent(), 110));
                }
            }
            BetterChatFontUtil.drawText(font, shown, x + TEXT_PAD, textY, fontSize, Theme.theme().textPrimary(), false);
        }
        // Dividing the clock by 500 ms and taking the parity shows the caret for half a second and
        // hides it for the next half.
        if (System.currentTimeMillis() / 500L % 2L == 0L) {
            // The caret's x is the width of the visible text before the cursor, measured from the
            // same padded edge as the text.
            float cx = x + TEXT_PAD + BetterChatFontUtil.textWidth(font, text.substring(start, cursor), fontSize);
            BetterChatDrawUtil.drawRoundedRect(cx, textY, 1F, textH, 0.5F, Theme.theme().textPrimary());
        }

        // The toggle is right-aligned to the full row width and centred vertically in the row.
        searchRectX = x + width - SEARCH_ICON_WIDTH;
        searchRectY = y + (h - SEARCH_ICON_HEIGHT) * 0.5F;
        searchRectW = SEARCH_ICON_WIDTH;
        searchRectH = SEARCH_ICON_HEIGHT;
        searchHit = true;
        boolean on = BetterChatSearch.isActive();
        BetterChatDrawUtil.drawGlassPill(searchRectX, searchRectY, searchRectW, searchRectH, SEARCH_ICON_HEIGHT * 0.5F, 0.9F, on);
        // A magnifier: a ring and a short handle.
        float cx = searchRectX + searchRectW * 0.45F;
        float cy = searchRectY + searchRectH * 0.45F;
        int iconColor = on ? Theme.theme().accent() : Theme.theme().textMuted();
        // Without a renderer the magnifier is skipped, but the pill behind it is still drawn.
        if (renderer != null) {
            // The ring has radius 5 around a point left of and above the toggle's centre, and the
            // handle starts 3.5 units down and to the right of that point.
            renderer.circleStroke(cx, cy, 5F, 1.5F, iconColor);
            renderer.roundedRect(cx + 3.5F, cy + 3.5F, 5F, 1.6F, 0.8F, iconColor);
        }
    }
}
