/*
 * Checks chat actions against a live client: click events that copy to the clipboard or suggest
 * into the chat field, a /msg prefill built from the sender of a shown line, hover and timestamp
 * tooltips, and legacy colour code conversion. The first test installs a chat screen through the
 * game's GUI so the context menu handler has an input field to write into. The shown lines are set
 * straight on the renderer's static list, so the row index passed to the prefill refers to that
 * list.
 */
package dev.loki.lovisual.features.gui.chat.menu;

import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.text.util.ChatHoverUtil;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenAccessor;
import dev.loki.lovisual.util.text.format.LegacyTextUtil;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChatActionsTest {
    /** The chat screen as the game has it, with its accessor mixin applied. */
    static final class MixedChatScreen extends ChatScreen implements ChatScreenAccessor {
        MixedChatScreen() {
            super("");
        }

        /**
         * Returns the inherited input box, so the value read back is exactly what the handler
         * wrote.
         */
        @Override
        public EditBox getChatField() {
            return input;
        }
    }

    @Test
    void clickEventsRunAndTheSelectionAndSenderComeFromTheShownMessages() {
        Minecraft mc = new Minecraft();
        MixedChatScreen screen = new MixedChatScreen();
        // Made the current screen so suggest-command and the tell prefill find a chat field.
        mc.gui.setScreen(screen);

        assertTrue(BetterChatContextMenuHandler.handleClickEvent(Style.EMPTY.withClickEvent(new ClickEvent.CopyToClipboard("abc")), false));
        assertEquals("abc", mc.keyboardHandler.getClipboard());
        assertTrue(BetterChatContextMenuHandler.handleClickEvent(Style.EMPTY.withClickEvent(new ClickEvent.SuggestCommand("/spawn")), false));
        assertEquals("/spawn", screen.getChatField().getValue());
        // An empty style has no click event, so nothing runs and the call reports false.
        assertFalse(BetterChatContextMenuHandler.handleClickEvent(Style.EMPTY, true));

        BetterChatRenderer.lastMessages = List.of(new ChatLine(Component.literal("<Alex> hello there"), 0L),
                new ChatLine(Component.literal("second line"), 0L));
        // Row 0 begins with "<Alex>", so the sender is Alex and the field gets "/msg Alex ", with
        // a trailing space left for the message.
        assertTrue(BetterChatContextMenuHandler.tryPrefillTellFromClick(0, 3));
        assertEquals("/msg Alex ", screen.getChatField().getValue());
        assertFalse(BetterChatContextMenuHandler.tryPrefillTellFromClick(1, 3), "no sender in a system line");
    }

    @Test
    void tooltipsShowHoverTextOrTheTimestampsDate() {
        assertEquals(List.of("first", "second"),
                ChatHoverUtil.fromHover(new HoverEvent.ShowText(Component.literal("first\nsecond")), null).lines());
        // 1_700_000_000_000 ms is 1_700_000_000 seconds, the number the second tooltip line shows
        // after "unix".
        long ms = 1_700_000_000_000L;
        List<String> tip = BetterChatTooltipRenderer.buildTimestampTooltip(ms, true, true).lines();
        assertEquals(2, tip.size());
        assertEquals("unix 1700000000", tip.get(1));
        // The first line is matched against formatTimestamp itself rather than fixed text, so the
        // check follows whatever that method produces.
        assertTrue(tip.getFirst().endsWith(BetterChatTooltipRenderer.formatTimestamp(ms, true)), tip.getFirst());
        // With both flags false the builder returns null, meaning no tooltip at all.
        assertNull(BetterChatTooltipRenderer.buildTimestampTooltip(ms, false, false));
    }

    @Test
    void legacyColourCodesBecomeColouredParts() {
        // §c switches to red and §r resets, and neither code stays in the visible string.
        Component converted = LegacyTextUtil.convertLegacyCodes(Component.literal("\u00a7cred\u00a7r plain"));
        assertEquals("red plain", converted.getString());
        // The first sibling is the red part; 0xFF5555 is the RGB value of the game's red
        // formatting code.
        assertEquals(0xFF5555, converted.getSiblings().getFirst().getStyle().getColor().getValue());
    }
}
