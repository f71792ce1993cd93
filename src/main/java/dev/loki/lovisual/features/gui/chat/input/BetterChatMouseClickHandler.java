/*
 * Routes one mouse button event on the chat screen through a fixed order of hit regions and
 * returns true when the event is consumed. The order is: the main scrollbar, an ongoing main
 * scrollbar drag, an ongoing suggestion scrollbar drag, the suggestion scrollbar, the suggestion
 * rows, the rest of the suggestion window, the search button, an open context menu, and finally
 * chat text picked from the current frame layout. All shared state lives in static fields on
 * BetterChatRenderer, which the renderer reads on later frames. A left press over text only
 * records where it landed. The matching release decides between ending a selection, running a
 * click event, pre-filling a tell, or clearing the selection, while a right press opens the
 * context menu.
 */
package dev.loki.lovisual.features.gui.chat.input;

import com.mojang.blaze3d.platform.InputConstants;

import dev.loki.lovisual.features.gui.chat.menu.BetterChatContextMenuHandler;
import dev.loki.lovisual.features.gui.chat.menu.BetterChatContextMenuModel;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatSearch;
import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.suggestions.BetterChatSuggestionState;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

public final class BetterChatMouseClickHandler {
    private BetterChatMouseClickHandler() {}

    /**
     * Returns false when BetterChat is inactive, when the screen is not a ChatScreen, or when the
     * event falls outside chat text and is not otherwise handled, so the caller can pass those
     * events on. The raw mx/my are converted into frame coordinates fx/fy before any hit test.
     */
    public static boolean onMouseButton(double mx, double my, int button, boolean pressed) {
        Minecraft mc = Minecraft.getInstance();
        if (!BetterChat.isActive()) return false;
        if (!(ClientScreen.current() instanceof ChatScreen)) return false;

        BetterChatModel.MousePos mouse = BetterChatInputHandler.resolveMouse(mx, my);
        double fx = mouse.fx(), fy = mouse.fy();
        // A left release is the only event that ends a scrollbar drag in the branches below.
        boolean leftUp = button == 0 && !pressed;
        boolean overSuggestWindow = BetterChatSuggestionState.isInsideSuggestWindow(fx, fy, mouse.rawX(), mouse.rawY());

        // The main scrollbar is tested before any suggestion region, so it wins wherever the two
        // overlap. Both the left press and the left release over it are consumed.
        if (button == 0 && BetterChatRenderer.sbEnabled && BetterChatDrawUtil.isScrollbarHovered(fx, fy)) {
            if (pressed) {
                BetterChatRenderer.draggingScrollbar = true;
                // A press on the thumb keeps the grab point; a press elsewhere on the track
                // centres the thumb under the cursor. For example, with thumbY 100 and thumbH 40,
                // fy 110 gives an offset of 10, and fy 200 gives an offset of 20.
                BetterChatRenderer.sbDragOffset = fy >= BetterChatRenderer.sbThumbY
                        && fy <= BetterChatRenderer.sbThumbY + BetterChatRenderer.sbThumbH
                        ? (float) fy - BetterChatRenderer.sbThumbY : BetterChatRenderer.sbThumbH * 0.5f;
                BetterChatDrawUtil.scrollToPosition(fy);
            } else {
                BetterChatRenderer.draggingScrollbar = false;
            }
            return true;
        }

        // While the main thumb is being dragged, every button event is swallowed, and only a left
        // release stops the drag.
        if (BetterChatRenderer.draggingScrollbar) {
            if (leftUp) BetterChatRenderer.draggingScrollbar = false;
            return true;
        }

        float sTop = BetterChatRenderer.suggestRowsY;
        boolean overSuggestRows = BetterChatSuggestionState.isInsideSuggestRows(fx, fy, mouse.rawX(), mouse.rawY());

        // The same rule holds for the suggestion list scrollbar: every event is consumed until a
        // left release.
        if (BetterChatRenderer.suggestDraggingScrollbar) {
            if (leftUp) BetterChatRenderer.suggestDraggingScrollbar = false;
            return true;
        }

        // Any button over the suggestion scrollbar is consumed, but only a left press starts a
        // drag and jumps the list to the cursor.
        if (BetterChatRenderer.suggestHasScrollbar && BetterChatSuggestionState.isInsideSuggestScrollbar(fx, fy)) {
            if (button == 0 && pressed) {
                BetterChatRenderer.suggestDraggingScrollbar = true;
                BetterChatSuggestionState.scrollSuggestToPosition(fy);
            }
            return true;
        }

        if (overSuggestRows) {
            if (button == 0 && pressed) {
                // The row index comes from the offset below the first row, truncated and then
                // clamped to the visible rows and to the total count. For example, with sTop 50,
                // itemH 12 and fy 80, the row is 2 (30/12 = 2.5), and with suggestStart 5 the
                // index is 7.
                int row = (int) ((fy - sTop) / BetterChatRenderer.suggestItemH);
                row = Mth.clamp(row, 0, Math.max(0, BetterChatRenderer.suggestVisible - 1));
                int idx = Mth.clamp(BetterChatRenderer.suggestStart + row, 0, Math.max(0, BetterChatRenderer.suggestTotal - 1));
                BetterChatSuggestionState.applySuggestion(idx);
                return true;
            }
            // Other buttons and releases over the rows are consumed without applying anything, so
            // they never reach the chat text underneath.
            return true;
        }

        if (overSuggestWindow) {
            return true;
        }

        // A left event inside the search rectangle toggles search mode on the press and swallows
        // the release. A left press anywhere else turns search off but is not consumed, so it
        // continues to the checks below.
        if (BetterChatRenderer.searchHit) {
            boolean inside = fx >= BetterChatRenderer.searchRectX && fx <= BetterChatRenderer.searchRectX + BetterChatRenderer.searchRectW
                    && fy >= BetterChatRenderer.searchRectY && fy <= BetterChatRenderer.searchRectY + BetterChatRenderer.searchRectH;
            if (inside && button == 0) {
                if (pressed) BetterChatSuggestionState.toggleSearchMode();
                return true;
            }
            if (button == 0 && pressed) {
                BetterChatSearch.setActive(false);
            }
        }

        // Any left event closes an open menu. A press inside the menu first runs the entry under
        // the cursor's y. Other buttons skip this branch and leave the menu open.
        if (BetterChatRenderer.contextMenu.open() && button == 0) {
            if (pressed && BetterChatRenderer.contextMenu.contains(fx, fy)) {
                BetterChatContextMenuModel.ContextMenu.MenuEntry entry = BetterChatRenderer.contextMenu.pick(fy);
                if (entry != null) entry.action().run();
            }
            BetterChatRenderer.contextMenu = BetterChatContextMenuModel.ContextMenu.closed();
            return true;
        }

        // A null pick means the event landed outside any glyph. A left press there drops the
        // selection and any pending click, a left release ends selecting, and every button closes
        // the menu.
        BetterChatModel.PickResult pick = BetterChatRenderer.frame.pick(fx, fy);
        if (pick == null) {
            if (pressed && button == 0) {
                BetterChatRenderer.selection.clear();
                BetterChatRenderer.selecting = false;
                BetterChatRenderer.leftPending = false;
            }
            if (!pressed && button == 0) BetterChatRenderer.selecting = false;
            BetterChatRenderer.contextMenu = BetterChatContextMenuModel.ContextMenu.closed();
            return false;
        }

        // Ctrl is sampled when this event arrives, so for a click action it is the state at
        // release, not at press.
        boolean ctrlDown = InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_CONTROL);

        if (button == 0) {
            // The press only records the message, glyph and style under the cursor. The action
            // waits for the release, so a drag that turns selecting on in between ends as a
            // selection instead of a click.
            if (pressed) {
                BetterChatRenderer.leftPending = true;
                BetterChatRenderer.leftDownFx = fx; BetterChatRenderer.leftDownFy = fy;
                BetterChatRenderer.leftDownMsgIndex = pick.line().messageIndex();
                BetterChatRenderer.leftDownCharIndex = pick.glyph().charIndex();
                BetterChatRenderer.leftDownStyle = pick.glyph().style();
                BetterChatRenderer.selecting = false;
                BetterChatRenderer.contextMenu = BetterChatContextMenuModel.ContextMenu.closed();
                return true;
            }
            if (BetterChatRenderer.leftPending) {
                BetterChatRenderer.leftPending = false;
                if (BetterChatRenderer.selecting) { BetterChatRenderer.selecting = false; return true; }
                // On release, the style's click event is tried first. If that is not handled and
                // Ctrl is held, a tell pre-fill from the pressed character is tried. If neither
                // applies, the selection is cleared.
                boolean handled = BetterChatContextMenuHandler.handleClickEvent(BetterChatRenderer.leftDownStyle, ctrlDown);
                if (!handled && ctrlDown) handled = BetterChatContextMenuHandler.tryPrefillTellFromClick(
                        BetterChatRenderer.leftDownMsgIndex, BetterChatRenderer.leftDownCharIndex);
                if (!handled) BetterChatRenderer.selection.clear();
                return true;
            }
        } else if (button == 1 && pressed) {
            BetterChatContextMenuHandler.openContextMenu(pick, mx, my);
        }
        return false;
    }
}
