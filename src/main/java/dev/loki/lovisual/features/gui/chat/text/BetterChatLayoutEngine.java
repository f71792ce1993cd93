/*
 * Builds the per-frame layout inputs for the chat overlay and publishes them as static fields on
 * BetterChatRenderer for the later render stages. prepareFrame decides whether anything draws this
 * frame and resets interaction state when chat is closed or the game is paused. It then picks
 * either search results or the newest store messages merged with command output, and computes
 * widths and font size. It wraps only the newest tail of those messages, through per-message
 * cached lines, into visual lines. Preview mode from the draggable HUD registry can substitute a
 * fixed three-line store when there is no player or no messages.
 */
package dev.loki.lovisual.features.gui.chat.text;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.gui.chat.menu.BetterChatContextMenuModel;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatMessageGrouping;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatSearch;
import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStore;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStoreManager;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.suggestions.BetterChatCommandMerge;
import dev.loki.lovisual.features.gui.chat.suggestions.BetterChatSuggestionState;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatFontUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips.BetterTooltips;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Per-frame layout preparation for BetterChat's renderer stages. Validates the
 * feed, runs tail-window wrapping and caches layout inputs on the
 * BetterChatRenderer.
 */
public final class BetterChatLayoutEngine {

    private BetterChatLayoutEngine() {}

    public static void markLayoutDirty() {
    }

    /**
     * Cached wrapping, but only for the newest tail of a long store. We walk newest-to-oldest
     * and build chronological lines, so we can stop as soon as we have enough rows.
     */
    static BetterChatModel.LayoutResult layoutLinesTailCached(List<ChatLine> messages, int[] messageGroups, float fontSize, float maxWidth, int maxLines) {
        if (messages.isEmpty()) {
            return new BetterChatModel.LayoutResult(Collections.emptyList(), 0);
        }
        List<BetterChatModel.VisualLine> lines = new ArrayList<>();
        int seenMessages = 0;
        for (int mi = messages.size() - 1; mi >= 0; mi--) {
            ChatLine msg = messages.get(mi);
            // Falls back to the message's own index as its group when the groups array is null or
            // too short.
            int messageGroup = messageGroups != null && mi >= 0 && mi < messageGroups.length ? messageGroups[mi] : mi;
            List<BetterChatModel.CachedLine> cached = BetterChatLineLayout.cachedMessageLines(msg, fontSize, maxWidth);
            for (int j = cached.size() - 1; j >= 0; j--) {
                BetterChatModel.CachedLine cl = cached.get(j);
                lines.addFirst(new BetterChatModel.VisualLine(msg, mi, messageGroup, cl.startChar(), cl.endChar(), cl.glyphs()));
            }
            seenMessages++;
            if (lines.size() >= maxLines) {
                break;
            }
        }
        return new BetterChatModel.LayoutResult(lines, seenMessages);
    }

    /**
     * The ratio is limited to 0.20-0.80 and the resulting width to 320-560px. Example: screen 1920
     * at ratio 0.5 gives 960, clamped to 560; screen 800 at ratio 0.1 becomes 0.2, giving 160,
     * raised to 320.
     */
    static float computeWidth(int screenW, float ratio) {
        float clamped = Mth.clamp(ratio, 0.20f, 0.80f);
        float w = screenW * clamped;
        return Mth.clamp(w, 320f, 560f);
    }

    /**
     * Built lazily once and cached on BetterChatRenderer, so every preview frame reuses the same
     * store instance.
     */
    static BetterChatStore buildPreviewStore() {
        if (BetterChatRenderer.previewStore == null) {
            BetterChatStore store = new BetterChatStore();
            store.add(Component.literal("Better Chat"));
            store.add(Component.literal("Drag to position"));
            store.add(Component.literal("Messages appear here"));
            BetterChatRenderer.previewStore = store;
        }
        return BetterChatRenderer.previewStore;
    }

    /**
     * Per-frame state engine: lays out the visible tail and stashes the inputs and
     * visual lines for the render stages downstream. Returns false when nothing
     * should be rendered this frame.
     */
    public static boolean prepareFrame(GuiGraphicsExtractor ctx, int screenW, float baseX, float baseY) {
        BetterChatRenderer.ctxGui = ctx;
        BetterChatRenderer.ctxBaseX = baseX;
        BetterChatRenderer.ctxBaseY = baseY;

        BetterChat settings = BetterChat.get();
        boolean preview = DraggableHudElementRegistry.isForceVisible();
        // Force-visible preview keeps the chat drawing when the feature is disabled; each early
        // exit zeroes the last render size so that size reports nothing drawn.
        if (settings == null || (!settings.isEnabled() && !preview)) {
            BetterChatRenderer.lastRenderWidth = 0.0f;
            BetterChatRenderer.lastRenderHeight = 0.0f;
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null && !preview) {
            BetterChatRenderer.lastRenderWidth = 0.0f;
            BetterChatRenderer.lastRenderHeight = 0.0f;
            return false;
        }
        // While paused, selection, context menu and drag-selection are cleared so no interaction
        // survives the pause.
        if (!preview && mc.isPaused()) {
            BetterChatRenderer.selection.clear();
            BetterChatRenderer.contextMenu = BetterChatContextMenuModel.ContextMenu.closed();
            BetterChatRenderer.selecting = false;
            BetterChatRenderer.lastRenderWidth = 0.0f;
            BetterChatRenderer.lastRenderHeight = 0.0f;
            return false;
        }

        // Preview without a player always uses the placeholder store; otherwise a missing active
        // store falls back to it only in preview.
        BetterChatStore store = preview && mc.player == null
                ? buildPreviewStore()
                : BetterChatStoreManager.getActiveStore(mc);
        if (store == null) {
            if (!preview) {
                BetterChatRenderer.lastRenderWidth = 0.0f;
                BetterChatRenderer.lastRenderHeight = 0.0f;
                return false;
            }
            store = buildPreviewStore();
        }

        boolean chatOpen = ClientScreen.current() instanceof ChatScreen;
        boolean activeChatSurface = chatOpen || preview;
        // An empty store with chat closed hides the overlay, unless preview swaps in the
        // placeholder messages.
        if (!chatOpen && store.size() == 0) {
            if (!preview) {
                BetterChatRenderer.selection.clear();
                BetterChatRenderer.contextMenu = BetterChatContextMenuModel.ContextMenu.closed();
                BetterChatRenderer.lastRenderWidth = 0.0f;
                BetterChatRenderer.lastRenderHeight = 0.0f;
                return false;
            }
            store = buildPreviewStore();
        }

        // Closing chat drops all interactive state and snaps scroll back to the bottom, which also
        // makes autoFollow below true.
        if (!chatOpen) {
            BetterChatRenderer.selection.clear();
            BetterChatRenderer.contextMenu = BetterChatContextMenuModel.ContextMenu.closed();
            BetterChatRenderer.selecting = false;
            BetterChatRenderer.storedScreen = null;
            BetterChatRenderer.draggingScrollbar = false;
            BetterChatRenderer.sbEnabled = false;
            BetterChatRenderer.scrollOffsetLines = 0;
            BetterChatSearch.deactivate();
            // A new chat session must not inherit
            // suggestions for a partial command from the last one.
            BetterChatSuggestionState.resetSuggestionTracking();
        }

        if (chatOpen && ctx != null) {
            BetterTooltips.beginTooltipFrame();
            BetterTooltips.setDrawContext(ctx);
        }
        BetterChatRenderer.tooltipCaptured = false;

        // Closed chat shows at most 12 lines regardless of the setting, and the limit is never
        // below 1.
        int visibleLimit = Math.max(1, chatOpen ? settings.maxLines() : Math.min(settings.maxLines(), 12));
        List<CommandOutput.MessageLine> commandOutputMessages = settings.hideVanilla()
                ? CommandOutput.recentMessages()
                : List.of();
        int totalMessages = store.size() + commandOutputMessages.size();
        // autoFollow is read after any reset above, so it is true whenever chat is closed.
        boolean autoFollow = BetterChatRenderer.scrollOffsetLines == 0;
        boolean tsEnabled = settings.timestampEnabled();
        boolean tsSeconds = settings.timestampSeconds();
        int tsColor = settings.timestampColor();
        boolean tsActiveOnly = settings.timestampToggles().get("active_only");
        boolean tsTipDate = settings.timestampToggles().get("hover_date");
        boolean tsTipUnix = settings.timestampToggles().get("hover_unix");
        boolean showTs = tsEnabled && (!tsActiveOnly || chatOpen);
        List<ChatLine> messages;
        // In search mode scrolling counts whole result messages, and the slice is a subList view
        // of the results list. Example: 100 results, visibleLimit 10, scroll 5 gives maxScroll 90,
        // tailBudget min(100, max(35, 20)) = 35, endIdx 95, startIdx 60.
        if (BetterChatSearch.hasQuery() && BetterChatSearch.results() != null && chatOpen) {
            List<ChatLine> res = BetterChatSearch.results();
            totalMessages = res.size();
            int maxScrollSearch = Math.max(0, totalMessages - visibleLimit);
            BetterChatRenderer.scrollOffsetLines = Mth.clamp(BetterChatRenderer.scrollOffsetLines, 0, maxScrollSearch);
            int tailBudget = Math.min(totalMessages, Math.max(visibleLimit + BetterChatRenderer.scrollOffsetLines + 20, visibleLimit + 10));
            int endIdx = Math.min(totalMessages, Math.max(0, totalMessages - BetterChatRenderer.scrollOffsetLines));
            int startIdx = Math.max(0, endIdx - tailBudget);
            if (startIdx > endIdx) {
                startIdx = endIdx;
            }
            messages = res.subList(startIdx, endIdx);
        } else {
            // Open chat keeps 80 extra messages beyond the scroll position for wrapping headroom;
            // closed chat needs only 8 beyond the visible limit.
            int tailBudget = chatOpen
                    ? Math.max(visibleLimit + BetterChatRenderer.scrollOffsetLines + 80, visibleLimit)
                    : Math.max(visibleLimit + 8, visibleLimit);
            // needed never exceeds MAX_HISTORY or the available message count.
            int needed = Math.min(BetterChatRenderer.MAX_HISTORY, Math.min(totalMessages, tailBudget));
            messages = BetterChatCommandMerge.mergeCommandOutput(
                    store.tail(Math.min(store.size(), needed)),
                    commandOutputMessages,
                    needed);
        }
        BetterChatRenderer.lastMessages = messages;
        int[] messageGroups = BetterChatMessageGrouping.groupIds(messages);
        float fontSize = 16.0f * settings.fontScale();
        float width = computeWidth(screenW, settings.widthRatio());
        float tsWidth = 0.0f;
        // Timestamp width is measured from a fixed sample string at 72% of the font size, at least
        // 9, plus 8px padding.
        if (showTs) {
            String sampleTs = tsSeconds ? "00:00:00" : "00:00";
            tsWidth = BetterChatFontUtil.textWidth(BetterChatFontUtil.getInterRegular(), sampleTs, Math.max(9f, fontSize * 0.72f)) + 8f;
        }
        // 16px is removed from each side plus the timestamp column, and the wrap width never drops
        // below 32px.
        float contentWidth = Math.max(32f, width - 16f - 16f - tsWidth);

        BetterChatRenderer.lastFontSizeForUi = fontSize;
        // Cap the tail-window wrap to what this frame can actually scroll to.
        int lineTarget = visibleLimit + BetterChatRenderer.scrollOffsetLines + Math.max(10, visibleLimit / 2) + 2;
        // Timestamps bracket only the layout call and are stored for downstream use rather than
        // reported here.
        long perfT0 = System.nanoTime();
        BetterChatModel.LayoutResult layoutResult = layoutLinesTailCached(messages, messageGroups, fontSize, contentWidth, lineTarget);
        long perfT1 = System.nanoTime();

        // Stash everything downstream renderers read, so they don't re-derive
        // these per their own call sites.
        BetterChatRenderer.ctxSettings = settings;
        BetterChatRenderer.ctxMc = mc;
        BetterChatRenderer.ctxPreview = preview;
        BetterChatRenderer.ctxChatOpen = chatOpen;
        BetterChatRenderer.ctxActiveSurface = activeChatSurface;
        BetterChatRenderer.ctxShowTs = showTs;
        BetterChatRenderer.ctxHasSeconds = tsSeconds;
        BetterChatRenderer.ctxTsColor = tsColor;
        BetterChatRenderer.ctxTipDate = tsTipDate;
        BetterChatRenderer.ctxTipUnix = tsTipUnix;
        BetterChatRenderer.ctxAutoFollow = autoFollow;
        BetterChatRenderer.ctxWidth = width;
        BetterChatRenderer.ctxContentWidth = contentWidth;
        BetterChatRenderer.ctxTsWidth = tsWidth;
        BetterChatRenderer.ctxTotalMessages = totalMessages;
        BetterChatRenderer.ctxVisibleLimit = visibleLimit;
        BetterChatRenderer.ctxMessageGroups = messageGroups;

        // Layout results read downstream.
        BetterChatRenderer.ctxAllLines = layoutResult.lines();
        BetterChatRenderer.ctxMessagesSeen = layoutResult.messagesSeen();

        // Perf timestamps for later perf logging.
        BetterChatRenderer.ctxPerfT0 = perfT0;
        BetterChatRenderer.ctxPerfT1 = perfT1;

        // Per-frame input-box hit-test flag.
        BetterChatRenderer.hasInputBox = false;
        return true;
    }
}
