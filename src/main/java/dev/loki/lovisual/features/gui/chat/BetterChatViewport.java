/*
 * Lays out one chat frame from state kept in static BetterChatRenderer fields. composeFrame reads
 * the ctx inputs and picks which wrapped lines are drawn and at what offset. It then builds the
 * frame layout and writes back scroll limits, scrollbar counts, timing totals and ctx outputs, so
 * the inputs must be filled for the current frame first. The helpers treat consecutive lines with
 * equal messageGroup as one message.
 */
package dev.loki.lovisual.features.gui.chat;

import dev.loki.lovisual.features.gui.chat.model.BetterChatModel;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import dev.loki.lovisual.features.gui.chat.render.BetterChatFrameModel;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import java.util.Collections;
import java.util.List;

import net.minecraft.util.Mth;

public final class BetterChatViewport {
	private BetterChatViewport() {
	}

	/**
	 * Counts runs, not distinct ids, among the first maxLines lines: groups 5,5,6,5 give 3.
	 */
	static int countMessageGroups(List<BetterChatModel.VisualLine> lines, int maxLines) {
		if (lines == null || lines.isEmpty() || maxLines <= 0) {
			return 0;
		}
		int groups = 0;
		int lastMessage = Integer.MIN_VALUE;
		int limit = Math.min(lines.size(), maxLines);
		for (int i = 0; i < limit; i++) {
			int messageGroup = lines.get(i).messageGroup();
			if (messageGroup != lastMessage) {
				groups++;
				lastMessage = messageGroup;
			}
		}
		return groups;
	}

	static float messageStackHeight(int lineCount, int groupCount, float lineHeight) {
		if (lineCount <= 0) {
			return 0.0f;
		}
		// Each line takes lineHeight and each gap between messages adds 4, plus a net 7 of
		// padding; 3 lines in 2 groups at lineHeight 12 give 36 - 3 + 4 + 10 = 47.
		return lineCount * lineHeight - 3.0f + Math.max(0, groupCount - 1) * 4.0f + 10.0f;
	}

	/**
	 * Moves an inclusive start back to the first line of its message: groups 1,1,2,2,2 with start
	 * 3 give 2.
	 */
	static int expandStartToGroup(List<BetterChatModel.VisualLine> lines, int start) {
		if (lines == null || lines.isEmpty()) {
			return 0;
		}
		int safe = Mth.clamp(start, 0, lines.size());
		if (safe <= 0 || safe >= lines.size()) {
			return safe;
		}
		int group = lines.get(safe).messageGroup();
		while (safe > 0 && lines.get(safe - 1).messageGroup() == group) {
			safe--;
		}
		return safe;
	}

	/**
	 * Moves an exclusive end past the rest of line end - 1's message: with the same groups, end 3
	 * gives 5.
	 */
	static int expandEndToGroup(List<BetterChatModel.VisualLine> lines, int end) {
		if (lines == null || lines.isEmpty()) {
			return 0;
		}
		int safe = Mth.clamp(end, 0, lines.size());
		if (safe <= 0 || safe >= lines.size()) {
			return safe;
		}
		int group = lines.get(safe - 1).messageGroup();
		while (safe < lines.size() && lines.get(safe).messageGroup() == group) {
			safe++;
		}
		return safe;
	}

	public static void composeFrame() {
		List<BetterChatModel.VisualLine> allLines = BetterChatRenderer.ctxAllLines;
		BetterChatModel.LayoutResult layoutResult = new BetterChatModel.LayoutResult(allLines, BetterChatRenderer.ctxMessagesSeen);
		List<ChatLine> messages = BetterChatRenderer.lastMessages;
		int totalMessages = BetterChatRenderer.ctxTotalMessages;
		int visibleLimit = BetterChatRenderer.ctxVisibleLimit;
		boolean autoFollow = BetterChatRenderer.ctxAutoFollow;
		boolean showTs = BetterChatRenderer.ctxShowTs;
		float tsWidth = BetterChatRenderer.ctxTsWidth;
		float width = BetterChatRenderer.ctxWidth;
		float fontSize = BetterChatRenderer.lastFontSizeForUi;
		float baseX = BetterChatRenderer.ctxBaseX;
		float baseY = BetterChatRenderer.ctxBaseY;
		boolean chatOpen = BetterChatRenderer.ctxChatOpen;
		long perfT1 = BetterChatRenderer.ctxPerfT1;
		long perfT0 = BetterChatRenderer.ctxPerfT0;
		float lineHeight = fontSize + 3.0f;

		float lineYOffset;
		float boxHeight;
		int targetVisibleForBox = visibleLimit;
		List<BetterChatModel.VisualLine> visible;
		if (allLines.isEmpty()) {
			BetterChatRenderer.maxScrollLines = 0;
			BetterChatRenderer.sbTotalLines = 0;
			BetterChatRenderer.sbVisibleLines = 0;
			lineYOffset = 0.0f;
			boxHeight = 0.0f;
			visible = Collections.emptyList();
			BetterChatRenderer.smoothScrollOffsetLines = 0.0f;
		} else {
			int lineCount = allLines.size();
			int observedMessages = Math.max(1, layoutResult.messagesSeen());
			float avgLinesPerMsg = Math.max(1.0f, (float) lineCount / observedMessages);
			// Only some messages may be laid out, so the scroll range is estimated from their
			// average. 40 lines from 20 seen messages, with 100 messages in total, give 200 lines;
			// with visibleLimit 10 that makes maxScrollLines 190.
			int estimatedTotalLines = Math.max(lineCount, (int) Math.ceil(avgLinesPerMsg * totalMessages));
			BetterChatRenderer.maxScrollLines = Math.max(0, estimatedTotalLines - visibleLimit);
			BetterChatRenderer.scrollOffsetLines = Mth.clamp(BetterChatRenderer.scrollOffsetLines, 0, BetterChatRenderer.maxScrollLines);

			// Following the newest message pins the smoothed offset to the bottom. Otherwise it is
			// first clamped into the current range, then moved toward scrollOffsetLines with
			// larger factors while the scrollbar is dragged.
			if (autoFollow) {
				BetterChatRenderer.smoothScrollOffsetLines = 0.0f;
			} else {
				float s = Mth.clamp(BetterChatRenderer.smoothScrollOffsetLines, 0.0f, BetterChatRenderer.maxScrollLines);
				s = AnimationUtility.approach(s, BetterChatRenderer.scrollOffsetLines, BetterChatRenderer.draggingScrollbar ? 0.55f : 0.22f);
				s = AnimationUtility.snap(s, BetterChatRenderer.scrollOffsetLines, BetterChatRenderer.draggingScrollbar ? 0.01f : 0.035f);
				BetterChatRenderer.smoothScrollOffsetLines = s;
			}

			int lastMsgIndex = messages.isEmpty() ? -1 : messages.size() - 1;
			int linesInLastMsg = 0;
			if (lastMsgIndex >= 0) {
				for (int i = lineCount - 1; i >= 0; i--) {
					if (allLines.get(i).messageIndex() == lastMsgIndex) {
						linesInLastMsg++;
					} else if (linesInLastMsg > 0) {
						break;
					}
				}
			}
			// While following, the box grows to show the whole newest message, e.g. 14 lines
			// against a visibleLimit of 10; targetVisibleForBox then keeps it between 1 and
			// lineCount.
			int targetVisible = autoFollow ? Math.max(visibleLimit, linesInLastMsg) : visibleLimit;
			targetVisibleForBox = Math.max(1, Math.min(targetVisible, lineCount));

			float globalStartFloat = autoFollow
					? Math.max(0.0f, lineCount - targetVisible)
					: Math.max(0.0f, lineCount - visibleLimit - BetterChatRenderer.smoothScrollOffsetLines);
			// While scrolling, one extra line above the fractional start is included: lineCount
			// 50, visibleLimit 10 and offset 3.4 give 36.6, then globalStart 35.
			int globalStart = Math.max(0, (int) Math.floor(globalStartFloat) - (autoFollow ? 0 : 1));

			int viewportStart = autoFollow
					? Math.max(0, lineCount - targetVisibleForBox)
					: Mth.clamp((int) Math.floor(globalStartFloat), 0, Math.max(0, lineCount - 1));
			int viewportEnd = Math.min(lineCount, viewportStart + targetVisibleForBox);
			int groupsForBox = countMessageGroups(allLines.subList(viewportStart, viewportEnd), targetVisibleForBox);

			int localStart = Math.max(0, Math.min(globalStart, Math.max(0, lineCount - 1)));
			// Scrolling also keeps 3 lines below the box. Both ends are then widened to whole
			// messages, so visible can exceed the box; it is a view of allLines.
			int endLine = Math.min(lineCount, localStart + targetVisibleForBox + (autoFollow ? 0 : 3));
			localStart = expandStartToGroup(allLines, localStart);
			endLine = expandEndToGroup(allLines, endLine);
			visible = allLines.subList(localStart, endLine);

			BetterChatRenderer.sbTotalLines = lineCount;
			BetterChatRenderer.sbVisibleLines = targetVisibleForBox;
			boxHeight = messageStackHeight(targetVisibleForBox, groupsForBox, lineHeight);
			// When following, the lines shift by how much taller the widened set is than the box.
			// When scrolling, they shift by the fraction skipped, e.g. (35 - 36.6) * 12 = -19.2
			// before widening.
			if (autoFollow) {
				int actualGroups = countMessageGroups(visible, visible.size());
				float actualHeight = messageStackHeight(visible.size(), actualGroups, lineHeight);
				lineYOffset = boxHeight - actualHeight;
			} else {
				lineYOffset = (localStart - globalStartFloat) * lineHeight;
			}
		}

		// Sized as if every line were its own message, this height does not change with scrolling.
		// The input row below it stays put while the box is anchored to its bottom.
		float stableBoxHeight = messageStackHeight(visibleLimit, visibleLimit, lineHeight);
		float fixedInputY = baseY + stableBoxHeight + 8.0f;
		float frameY = baseY + stableBoxHeight - boxHeight;
		float visualTop = Math.min(baseY, frameY);
		float visualBottom = chatOpen ? fixedInputY + Math.max(36.0f, fontSize + 16.0f) : frameY + boxHeight;
		float totalHeight = Math.max(0.0f, visualBottom - visualTop);
		BetterChatRenderer.lastRenderWidth = width;
		BetterChatRenderer.lastRenderHeight = totalHeight;

		long perfT2Start = System.nanoTime();
		BetterChatRenderer.frame = BetterChatFrameModel.FrameLayout.build(visible, baseX, frameY, width, boxHeight, fontSize, lineHeight, lineYOffset, showTs ? tsWidth : 0.0f);
		long perfT2 = System.nanoTime();

		BetterChatRenderer.debugPerfAccumLayoutNs += (perfT1 - perfT0);
		BetterChatRenderer.debugPerfAccumBuildNs += (perfT2 - perfT2Start);
		BetterChatRenderer.debugPerfAccumFrames++;
		// The timing window starts at the first frame. Once a second has passed, the totals reset
		// only while chat is open and otherwise keep accumulating.
		if (BetterChatRenderer.debugPerfWindowStartNs == 0L) {
			BetterChatRenderer.debugPerfWindowStartNs = perfT2;
		}
		long windowNs = perfT2 - BetterChatRenderer.debugPerfWindowStartNs;
		if (windowNs >= 1_000_000_000L && BetterChatRenderer.debugPerfAccumFrames > 0) {
			if (chatOpen) {
				BetterChatRenderer.debugPerfWindowStartNs = perfT2;
				BetterChatRenderer.debugPerfAccumLayoutNs = 0L;
				BetterChatRenderer.debugPerfAccumBuildNs = 0L;
				BetterChatRenderer.debugPerfAccumFrames = 0;
			}
		}

		BetterChatRenderer.ctxLineHeight = lineHeight;
		BetterChatRenderer.ctxBoxHeight = boxHeight;
		BetterChatRenderer.ctxVisible = visible;
		BetterChatRenderer.ctxLineYOffset = lineYOffset;
		BetterChatRenderer.ctxTargetVisible = targetVisibleForBox;
		BetterChatRenderer.ctxStableBoxHeight = stableBoxHeight;
		BetterChatRenderer.ctxFixedInputY = fixedInputY;
		BetterChatRenderer.ctxFrameY = frameY;
	}
}
