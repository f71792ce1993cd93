/*
 * Runs one chat frame in a fixed order on state shared through BetterChatRenderer statics. The
 * order is: layout preparation, viewport composition, message drawing with hover picking and
 * tooltip resolution, then the input line, suggestions, scrollbar, tooltip capture and context
 * menu. The input line, suggestions, scrollbar and tooltip capture are drawn only while chat is
 * open. Per-frame values such as searchHit, the hovered entity and the tooltip are cleared before
 * the draw phase sets them again. The whole frame runs between SystemCursor.beginFrame and
 * endFrame.
 */
package dev.loki.lovisual.features.gui.chat.render;

import static dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer.*;

import dev.loki.lovisual.features.gui.chat.BetterChatViewport;
import dev.loki.lovisual.features.gui.chat.input.BetterChatInputHandler;
import dev.loki.lovisual.features.gui.chat.input.BetterChatInputRenderer;
import dev.loki.lovisual.features.gui.chat.menu.BetterChatTooltipRenderer;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatMessageRenderer;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatSearch;
import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.suggestions.BetterChatSuggestionRenderer;
import dev.loki.lovisual.features.gui.chat.suggestions.BetterChatSuggestionState;
import dev.loki.lovisual.features.gui.chat.text.BetterChatLayoutEngine;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatDrawUtil;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class BetterChatFrameRenderer
{
    private BetterChatFrameRenderer() { }

    static void renderEngine(Renderer2D rendererIn, TextRenderer fallback,
                              GuiGraphicsExtractor ctx, int screenW, float baseX, float baseY) {
        renderer = rendererIn;

        SystemCursor.beginFrame(ctx);
        // endFrame is in the finally block, so it still runs when rendering throws.
        try { renderInternal(ctx, screenW, baseX, baseY); }
        finally { SystemCursor.endFrame(); }
    }

    private static void renderInternal(GuiGraphicsExtractor ctx,
                                       int screenW, float baseX, float baseY) {
        // The rest of the frame is skipped when prepareFrame returns false.
        if (!BetterChatLayoutEngine.prepareFrame(ctx, screenW, baseX, baseY)) return;

        BetterChatViewport.composeFrame();
        searchHit = false;

        // Search mode is turned off whenever the chat is closed.
        if (!ctxChatOpen) BetterChatSearch.deactivate();
        BetterChatSuggestionState.updateSearchHotkey(ctxMc, ctxChatOpen);

        BetterChatModel.MousePos mouse = BetterChatInputHandler.resolveMouse(ctxMc.mouseHandler.xpos(), ctxMc.mouseHandler.ypos());
        lastMouseFx = mouse.fx();
        lastMouseFy = mouse.fy();
        lastMouseValid = true;

        // Cleared before drawing, so a hover from the previous frame cannot keep its entity or
        // tooltip.
        hoverEntityUuid = null;
        ctxHoverTip = null;

        // drawPhase returns the pick under the mouse. resolveHover turns it into the ctxHoverTip
        // that is captured near the end of the frame.
        BetterChatModel.PickResult hover = BetterChatMessageRenderer.drawPhase();
        BetterChatTooltipRenderer.resolveHover(hover, ctxMc);

        if (ctxChatOpen) {
            BetterChatInputRenderer.renderInput(ctxMc, lastFontSizeForUi, ctxWidth, ctxBaseX, ctxFixedInputY);
            BetterChatInputHandler.updateChatHit();
            BetterChatSuggestionRenderer.renderSuggestions();
        } else {
            BetterChatInputHandler.clearChatHit();
        }

        if (ctxChatOpen && maxScrollLines > 0) {
            // Index of the first visible line: total minus visible when following the bottom,
            // minus the scroll offset as well when scrolled up. Example: 50 lines, 10 visible and
            // offset 5 give 40 when following and 35 otherwise.
            int scrollbarStart = ctxAutoFollow
                    ? Math.max(0, sbTotalLines - ctxVisibleLimit)
                    : Math.max(0, sbTotalLines - ctxVisibleLimit - scrollOffsetLines);
            BetterChatDrawUtil.renderScrollbar(frame.x(), frame.y(), frame.w(), frame.h(),
                            scrollbarStart, ctxVisibleLimit, sbTotalLines, lastMouseFx, lastMouseFy);
        }

        if (ctxChatOpen && ctxHoverTip != null) {
            // The tooltip is anchored 6 right of and 12 below the mouse.
            BetterChatTooltipRenderer.captureTooltip(ctxHoverTip, (float) lastMouseFx + 6f, (float) lastMouseFy + 12f, ctx);
        }

        // The context menu is drawn after everything else in the frame.
        if (contextMenu.open()) {
            contextMenu.render((float) lastMouseFx, (float) lastMouseFy, lastFontSizeForUi);
        }
    }
}
