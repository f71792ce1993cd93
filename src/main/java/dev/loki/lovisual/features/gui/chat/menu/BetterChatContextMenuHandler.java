/*
 * Carries out actions on the shown chat messages: copying the selection, running a message's click
 * event, starting a private message on ctrl-click, and building the right-click menu. Message
 * indices refer to BetterChatRenderer.lastMessages, and ranges come from its shared selection.
 * Actions that need typing go through prefill, which writes into the open chat screen's input and
 * does nothing without one. The opened menu is stored in BetterChatRenderer.contextMenu, placed at
 * the pointer converted to HUD units.
 */
package dev.loki.lovisual.features.gui.chat.menu;

import dev.loki.lovisual.features.command.core.CommandManager;
import dev.loki.lovisual.features.gui.chat.input.BetterChatEditBoxUtil;
import dev.loki.lovisual.features.gui.chat.input.BetterChatInputHandler;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatMessageGrouping;
import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenAccessor;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Style;

/**
 * What can be done with a message: its click event, a private message to its sender, the
 * right-click menu and copying the selection.
 */
public final class BetterChatContextMenuHandler {
    private BetterChatContextMenuHandler() {
    }

    /** Copies the selected text; lines of several messages are joined with line breaks. */
    public static void copySelectionToClipboard() {
        StringBuilder out = new StringBuilder();
        List<ChatLine> messages = BetterChatRenderer.lastMessages;
        for (int i = 0; i < messages.size(); i++) {
            // Unselected lines are skipped entirely, so they add no empty lines between the
            // selected ones.
            if (!BetterChatRenderer.selection.appliesToLine(i)) continue;
            String text = messages.get(i).text().getString();
            // A negative start is clamped to the line's beginning.
            int start = Math.max(0, BetterChatRenderer.selection.startForLine(i));
            // endForLine is inclusive, hence the +1; adding it as a long keeps an end of
            // Integer.MAX_VALUE from overflowing before it is cut to the text length. For example,
            // end 4 on "hello" gives 5 and copies all five letters.
            int end = (int) Math.min(text.length(), BetterChatRenderer.selection.endForLine(i) + 1L);
            // A range that is empty after clipping adds neither text nor a line break.
            if (end <= start) continue;
            if (!out.isEmpty()) out.append('\n');
            out.append(text, start, end);
        }
        // With nothing copied, the clipboard is left unchanged.
        if (!out.isEmpty()) Minecraft.getInstance().keyboardHandler.setClipboard(out.toString());
    }

    /** Runs the style's click event; false when it has none this chat handles. */
    public static boolean handleClickEvent(Style style, boolean ctrlDown) {
        if (style == null || style.getClickEvent() == null) return false;
        switch (style.getClickEvent()) {
            // Copying leaves the switch and reports the event handled; any kind not matched here
            // returns false.
            case ClickEvent.CopyToClipboard copy -> Minecraft.getInstance().keyboardHandler.setClipboard(copy.value());
            case ClickEvent.SuggestCommand suggest -> {
                // A suggested command is only placed in the input, and it counts as handled only
                // when a chat screen took it.
                return prefill(suggest.command());
            }
            case ClickEvent.RunCommand run -> {
                // Only lines the client command manager accepts run here; its false for any other
                // line leaves the event unhandled.
                return CommandManager.execute(run.command());
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Ctrl-click on a player's message starts a private message to him. */
    public static boolean tryPrefillTellFromClick(int messageIndex, int charIndex) {
        String sender = senderOf(messageIndex);
        // Both checks come before prefill, so a message without a sender or a negative charIndex
        // leaves the input untouched.
        return sender != null && charIndex >= 0 && prefill("/msg " + sender + " ");
    }

    public static void openContextMenu(BetterChatModel.PickResult pick, double rawX, double rawY) {
        if (pick == null) return;
        // The text is captured now, so "Copy message" copies the message that was right-clicked
        // even if the list changes before the entry is chosen.
        String text = pick.line().message().text().getString();
        List<BetterChatContextMenuModel.ContextMenu.MenuEntry> entries = new ArrayList<>();
        // "Copy selection" comes first, and only while a selection range exists.
        if (BetterChatRenderer.selection.hasRange()) {
            entries.add(new BetterChatContextMenuModel.ContextMenu.MenuEntry("Copy selection", BetterChatContextMenuHandler::copySelectionToClipboard));
        }
        entries.add(new BetterChatContextMenuModel.ContextMenu.MenuEntry("Copy message",
                () -> Minecraft.getInstance().keyboardHandler.setClipboard(text)));
        // A "Message" entry is offered only for messages that begin with "<name>".
        String sender = senderOf(pick.line().messageIndex());
        if (sender != null) {
            entries.add(new BetterChatContextMenuModel.ContextMenu.MenuEntry("Message " + sender, () -> prefill("/msg " + sender + " ")));
        }
        // Raw window coordinates are turned into HUD frame units before the menu is placed.
        BetterChatModel.MousePos mouse = BetterChatInputHandler.resolveMouse(rawX, rawY);
        BetterChatRenderer.contextMenu = BetterChatContextMenuModel.ContextMenu.open((float) mouse.fx(), (float) mouse.fy(), entries);
    }

    /** The name in the leading "<name>" of a shown message, or null. */
    private static String senderOf(int messageIndex) {
        // Out-of-range indices, including negative ones, give null instead of an exception.
        if (messageIndex < 0 || messageIndex >= BetterChatRenderer.lastMessages.size()) return null;
        return BetterChatMessageGrouping.sender(BetterChatRenderer.lastMessages.get(messageIndex).text().getString());
    }

    /** Puts the text into the open chat's input, cursor at its end. */
    private static boolean prefill(String text) {
        // Returns false without a chat screen or its field, so callers report the action as not
        // done.
        if (!(ClientScreen.current() instanceof ChatScreenAccessor acc) || acc.getChatField() == null) return false;
        EditBox field = acc.getChatField();
        // setValue replaces anything already typed.
        field.setValue(text);
        // setCursorSafe also moves the highlight to the same position, which drops any selection.
        BetterChatEditBoxUtil.setCursorSafe(field, text.length());
        return true;
    }
}
