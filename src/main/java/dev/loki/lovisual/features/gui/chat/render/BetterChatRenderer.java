/*
 * A static holder for the chat overlay: shared layout constants, identity-keyed caches and mutable
 * state for scrolling, the scrollbar, the input box, command suggestions, selection, the context
 * menu and the current frame. It also exposes thin entry points that hand each call to the frame
 * renderer, tooltip renderer, input, click or context-menu handler. Every field is public and
 * static, so a value set during one call stays visible to every later call from any class until it
 * is overwritten.
 */
package dev.loki.lovisual.features.gui.chat.render;

import com.mojang.brigadier.suggestion.Suggestion;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.gui.chat.input.BetterChatInputHandler;
import dev.loki.lovisual.features.gui.chat.input.BetterChatMouseClickHandler;
import dev.loki.lovisual.features.gui.chat.menu.BetterChatContextMenuHandler;
import dev.loki.lovisual.features.gui.chat.menu.BetterChatContextMenuModel;
import dev.loki.lovisual.features.gui.chat.menu.BetterChatTooltipRenderer;
import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStore;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import dev.loki.lovisual.features.gui.chat.suggestions.CommandSuggestorBridge;
import dev.loki.lovisual.features.gui.chat.text.BetterChatLayoutEngine;
import dev.loki.lovisual.features.gui.chat.text.util.ChatHoverUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.text.edit.TextSelection;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Style;

/**
 * An enum with no constants cannot be instantiated, so this type is used only through its static
 * members.
 */
public enum BetterChatRenderer {
    /**
     * The lone semicolon closes the empty constant list so that fields and methods can follow.
     */
    ;

    public static final int MAX_MESSAGE_CHARS = 256;
    public static final float PADDING = 8.0F;
    public static final float LINE_SPACING = 3.0F;
    public static final float RADIUS = 24.0F;

    public static final float MESSAGE_PAD_X = 8.0F;
    public static final float MESSAGE_PAD_Y = 5.0F;
    public static final float MESSAGE_GAP = 4.0F;
    public static final float MESSAGE_INPUT_GAP = 8.0F;
    public static final float MESSAGE_RADIUS = 9.0F;
    public static final float MESSAGE_TS_GAP = 8.0F;
    public static final float INPUT_RADIUS = 12.0F;
    public static final float SEARCH_ICON_WIDTH = 34.0F;
    public static final float SEARCH_ICON_HEIGHT = 22.0F;

    // New-message reveal animation.
    public static final float NEW_MESSAGE_REVEAL_SECONDS = 0.34F;
    public static final float NEW_MESSAGE_SLIDE_PX = 18.0F;

    /**
     * The underscore is only a digit separator, so the value is 32000.
     */
    public static final int MAX_HISTORY = 32_000;
    public static final float CHAT_TOOLTIP_OFFSET_X = 6.0F;
    public static final float CHAT_TOOLTIP_OFFSET_Y = 12.0F;

    public static final double DRAG_SELECT_THRESHOLD = 4.0D;
    /**
     * Final fixes only the reference: this one instance is shared by every user of the field.
     */
    public static final RenderColor TMP_COLOR = new RenderColor(0xFFFFFFFF);

    /**
     * IdentityHashMap compares keys with == rather than equals, so two ChatLine objects with equal
     * content get separate entries, and a lookup hits only with the same instance that was stored.
     */
    public static final IdentityHashMap<ChatLine, BetterChatModel.CachedMessageLayout> MESSAGE_LAYOUT_CACHE = new IdentityHashMap<>();
    /**
     * Keyed by identity like the layout cache, so a lookup finds a segment list only when given
     * the same ChatLine instance that was stored.
     */
    public static final IdentityHashMap<ChatLine, List<BetterChatModel.Segment>> SEGMENT_CACHE = new IdentityHashMap<>();
    /**
     * Maps each command output line, by identity, to a ChatLine, so the same output object can
     * resolve to one ChatLine across calls.
     */
    public static final IdentityHashMap<CommandOutput.MessageLine, ChatLine> COMMAND_LINE_CACHE = new IdentityHashMap<>();

    /**
     * A single selection object is shared by all callers and is never replaced, because the field
     * is final.
     */
    public static final TextSelection selection = new TextSelection();

    /**
     * There is no initializer, so this stays null until some code assigns it.
     */
    public static Renderer2D renderer;
    public static float lastRenderWidth = 0.0F;
    public static float lastRenderHeight = 0.0F;
    /**
     * Whole lines scrolled, kept beside a float companion that can also hold values between two
     * line positions.
     */
    public static int scrollOffsetLines = 0;
    public static float smoothScrollOffsetLines = 0.0F;
    public static int maxScrollLines = 0;
    public static float lastFontSizeForUi = 16.0F;
    /**
     * Starts as the immutable empty list, so reads before the first assignment see size 0 instead
     * of null; it must be replaced, not added to.
     */
    public static List<ChatLine> lastMessages = Collections.emptyList();

    /**
     * The scrollbar fields below record the track rectangle and the thumb position and height;
     * those without an initializer start at 0.
     */
    public static boolean draggingScrollbar = false;
    public static float sbTrackX;
    public static float sbTrackY;
    public static float sbTrackW;
    public static float sbTrackH;
    public static float sbThumbY;
    public static float sbThumbH;
    public static float sbDragOffset = 0.0F;
    public static long lastScrollInteractionMs = 0L;
    public static boolean sbEnabled = false;
    public static int sbTotalLines = 0;
    public static int sbVisibleLines = 0;

    // Input box render geometry.
    public static float inputBoxX = 0.0F;
    public static float inputBoxY = 0.0F;
    public static float inputBoxW = 0.0F;
    public static float inputBoxH = 0.0F;
    public static boolean hasInputBox = false;

    // Suggestions list geometry.
    public static boolean suggestActive = false;
    public static float suggestX;
    public static float suggestY;
    public static float suggestW;
    public static float suggestH;
    public static float suggestItemH;
    public static float suggestRowsX;
    public static float suggestRowsY;
    public static float suggestRowsW;
    public static float suggestRowsH;
    public static int suggestStart;
    public static int suggestVisible;
    public static int suggestTotal;
    /**
     * Null until assigned, because no initializer is given.
     */
    public static CommandSuggestions.SuggestionsList suggestWindow;
    /**
     * Starts as the immutable empty list, like lastMessages.
     */
    public static List<Suggestion> suggestEntries = Collections.emptyList();
    public static boolean lastHoverWasOutsideSuggest = true;
    public static boolean suggestHasScrollbar = false;
    public static boolean suggestDraggingScrollbar = false;
    public static float suggestTrackX;
    public static float suggestTrackY;
    public static float suggestTrackW;
    public static float suggestTrackH;
    public static float suggestThumbH;
    /**
     * Both this field and the next start at -1, a value that no list index can take.
     */
    public static int suggestCurrentStart = -1;
    public static int suggestCurrentSelection = -1;
    public static double lastMouseFx = 0.0D;
    public static double lastMouseFy = 0.0D;
    public static boolean lastMouseValid = false;
    public static boolean tooltipCaptured = false;
    public static String lastSuggestInput = "";
    /**
     * The cursor and both selection bounds start at -1, a value no real text position takes.
     */
    public static int lastSuggestCursor = -1;
    public static int lastSuggestSelStart = -1;
    public static int lastSuggestSelEnd = -1;
    public static CommandSuggestorBridge.SuggestionSnapshot lastSnapshot = null;

    /**
     * These start at zero and are plain statics, so they keep growing until something resets them.
     */
    public static long debugPerfWindowStartNs = 0L;
    public static long debugPerfAccumLayoutNs = 0L;
    public static long debugPerfAccumBuildNs = 0L;
    public static int debugPerfAccumFrames = 0;

    /**
     * Starts as an empty layout instead of null, so the field can be read before any frame has
     * been laid out.
     */
    public static BetterChatFrameModel.FrameLayout frame = BetterChatFrameModel.FrameLayout.empty();

    /**
     * Starts closed instead of null, so the menu can be read before it is first opened.
     */
    public static BetterChatContextMenuModel.ContextMenu contextMenu = BetterChatContextMenuModel.ContextMenu.closed();

    public static boolean selecting = false;
    public static boolean searchHit = false;
    public static float searchRectX;
    public static float searchRectY;
    public static float searchRectW;
    public static float searchRectH;
    public static boolean searchHotkeyDown = false;

    // Hitbox of the chat window.
    public static float chatHitX;
    public static float chatHitY;
    public static float chatHitW;
    public static float chatHitH;
    /**
     * Null until some code assigns a value.
     */
    public static String hoverEntityUuid = null;

    /**
     * Set by setSuggestionContext, and otherwise null.
     */
    public static ChatScreen storedScreen;

    public static BetterChatStore previewStore;
    public static int lastSuggestionHash = 0;

    /**
     * Left-press state; the indices start at -1 and the style starts as null until a press records
     * them.
     */
    public static boolean leftPending = false;
    public static double leftDownFx;
    public static double leftDownFy;
    public static int leftDownMsgIndex = -1;
    public static int leftDownCharIndex = -1;
    public static Style leftDownStyle = null;

    /**
     * Context for the frame being drawn. These are plain statics, so each one keeps its last
     * assigned value until it is overwritten.
     */
    public static GuiGraphicsExtractor ctxGui;
    public static float ctxBaseX;
    public static float ctxBaseY;
    public static BetterChat ctxSettings;
    public static Minecraft ctxMc;
    public static boolean ctxPreview;
    public static boolean ctxChatOpen;
    public static boolean ctxActiveSurface;
    public static boolean ctxShowTs;
    public static boolean ctxHasSeconds;
    public static boolean ctxTipDate;
    public static boolean ctxTipUnix;
    public static boolean ctxAutoFollow;
    public static int ctxTsColor;
    public static int ctxTotalMessages;
    public static int ctxVisibleLimit;
    public static int ctxMessagesSeen;
    public static float ctxWidth;
    public static float ctxContentWidth;
    public static float ctxTsWidth;
    public static float ctxLineHeight;
    public static float ctxBoxHeight;
    public static float ctxLineYOffset;
    public static float ctxTargetVisible;
    public static float ctxStableBoxHeight;
    public static float ctxFixedInputY;
    public static float ctxFrameY;
    public static int[] ctxMessageGroups;
    public static List<BetterChatModel.VisualLine> ctxAllLines;
    public static List<BetterChatModel.VisualLine> ctxVisible;
    public static long ctxPerfT0;
    public static long ctxPerfT1;
    public static ChatHoverUtil.HoverTip ctxHoverTip;

    /**
     * Forwards to the layout engine; the renderer holds no dirty flag of its own.
     */
    public static void markLayoutDirty() {
        BetterChatLayoutEngine.markLayoutDirty();
    }

    /**
     * All six arguments are passed on unchanged.
     */
    public static void renderEngine(Renderer2D rendererIn, TextRenderer fallback, GuiGraphicsExtractor ctx, int screenW, float baseX, float baseY) {
        BetterChatFrameRenderer.renderEngine(rendererIn, fallback, ctx, screenW, baseX, baseY);
    }

    public static void renderCapturedTooltip(GuiGraphicsExtractor ctx) {
        BetterChatTooltipRenderer.renderCapturedTooltip(ctx);
    }

    /**
     * Returns the handler's result as it is, with nothing added.
     */
    public static boolean onScroll(double delta) {
        return BetterChatInputHandler.onScroll(delta);
    }

    /**
     * Passes the coordinates, button and down flag straight through and returns the handler's
     * result.
     */
    public static boolean onMouseButton(double mx, double my, int button, boolean down) {
        return BetterChatMouseClickHandler.onMouseButton(mx, my, button, down);
    }

    public static void onMouseMove(double mx, double my) {
        BetterChatInputHandler.onMouseMove(mx, my);
    }

    public static void copySelectionToClipboard() {
        BetterChatContextMenuHandler.copySelectionToClipboard();
    }

    /**
     * Forwards to the input handler; no scroll field is touched here directly.
     */
    public static void resetScroll() {
        BetterChatInputHandler.resetScroll();
    }

    /**
     * The body is empty, so calling this changes neither the field nor any state.
     */
    public static void applyAutoPrefixIfNeeded(EditBox field) {
    }

    /**
     * Only the screen is kept, replacing any earlier one; the context and mouse coordinates are
     * ignored.
     */
    public static void setSuggestionContext(ChatScreen screen, GuiGraphicsExtractor context, int mouseX, int mouseY) {
        storedScreen = screen;
    }

    public static void onNewMessage() {
        BetterChatInputHandler.onNewMessage();
    }

    /**
     * Returns the stored value, which stays 0.0 until some code assigns it.
     */
    public static float getLastWidth() {
        return lastRenderWidth;
    }

    /**
     * Like getLastWidth, this is 0.0 until the height is assigned.
     */
    public static float getLastHeight() {
        return lastRenderHeight;
    }

    public static boolean contains(float mx, float my) {
        return BetterChatInputHandler.contains(mx, my);
    }

    /**
     * Forwards to the input handler, just as contains does.
     */
    public static boolean isInteractive(float mx, float my) {
        return BetterChatInputHandler.isInteractive(mx, my);
    }

    /**
     * A record, so equals and hashCode compare both coordinates.
     */
    public record Layout(float x, float y) {
    }
}
