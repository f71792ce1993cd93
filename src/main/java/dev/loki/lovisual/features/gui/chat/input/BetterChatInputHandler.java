package dev.loki.lovisual.features.gui.chat.input;

import static dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer.*;

import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.suggestions.BetterChatSuggestionState;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.util.Mth;

/**
 * Scrolling, drag selection, scrollbar drag and the chat's hit box, over BetterChatRenderer's
 * state. Mouse positions come in window pixels and are turned into HUD frame units.
 */
public final class BetterChatInputHandler {
    private static final int SCROLL_LINES = 3;

    private BetterChatInputHandler() {
    }

    /** Scrolls the history by three lines a notch while the pointer is over the open chat. */
    public static boolean onScroll(double delta) {
        if (!BetterChat.isActive() || !(ClientScreen.current() instanceof ChatScreen) || delta == 0) return false;
        Minecraft mc = Minecraft.getInstance();
        BetterChatModel.MousePos mouse = resolveMouse(mc.mouseHandler.xpos(), mc.mouseHandler.ypos());
        if (!contains((float) mouse.fx(), (float) mouse.fy())) return false;
        scrollOffsetLines = Mth.clamp(scrollOffsetLines + (delta > 0 ? SCROLL_LINES : -SCROLL_LINES), 0, maxScrollLines);
        lastScrollInteractionMs = System.currentTimeMillis();
        return true;
    }

    public static void onMouseMove(double mx, double my) {
        BetterChatModel.MousePos mouse = resolveMouse(mx, my);
        if (draggingScrollbar) {
            BetterChatDrawUtil.scrollToPosition(mouse.fy());
            return;
        }
        if (suggestDraggingScrollbar) {
            BetterChatSuggestionState.scrollSuggestToPosition(mouse.fy());
            return;
        }
        if (!leftPending) return;
        if (!selecting && Math.hypot(mouse.fx() - leftDownFx, mouse.fy() - leftDownFy) < DRAG_SELECT_THRESHOLD) return;
        if (!selecting) {
            selecting = true;
            selection.begin(leftDownMsgIndex, leftDownCharIndex);
        }
        BetterChatModel.PickResult pick = frame.pick(mouse.fx(), mouse.fy());
        if (pick == null) return;
        int line = pick.line().messageIndex();
        boolean forward = line > leftDownMsgIndex || line == leftDownMsgIndex && pick.glyph().charIndex() >= leftDownCharIndex;
        selection.updateCaret(line, forward ? pick.glyph().charEndExclusive() : pick.glyph().charIndex());
    }

    public static void resetScroll() {
        scrollOffsetLines = 0;
        smoothScrollOffsetLines = 0F;
        draggingScrollbar = false;
    }

    /** A reader scrolled back keeps his place: the offset grows by the new line. */
    public static void onNewMessage() {
        if (scrollOffsetLines > 0) scrollOffsetLines++;
    }

    public static boolean contains(float mx, float my) {
        return chatHitW > 0F && mx >= chatHitX && mx <= chatHitX + chatHitW && my >= chatHitY && my <= chatHitY + chatHitH;
    }

    /** True where a press belongs to the open chat rather than to the HUD editor. */
    public static boolean isInteractive(float mx, float my) {
        return ClientScreen.current() instanceof ChatScreen && contains(mx, my);
    }

    public static BetterChatModel.MousePos resolveMouse(double rawX, double rawY) {
        Minecraft mc = Minecraft.getInstance();
        float scale = HudScale.scale(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        return new BetterChatModel.MousePos(rawX, rawY, HudScale.toVirtual((float) rawX, scale), HudScale.toVirtual((float) rawY, scale));
    }

    /** The open chat's box: from the top of the messages down to the bottom of the input row. */
    public static void updateChatHit() {
        chatHitX = ctxBaseX;
        chatHitY = Math.min(ctxBaseY, ctxFrameY);
        chatHitW = lastRenderWidth;
        chatHitH = lastRenderHeight;
    }

    public static void clearChatHit() {
        chatHitW = 0F;
        chatHitH = 0F;
    }
}
