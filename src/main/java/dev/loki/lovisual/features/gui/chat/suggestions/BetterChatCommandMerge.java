/*
 * Merges command output lines into the stored chat lines by timestamp and keeps only the newest
 * `needed` of them. Each command line becomes a ChatLine once and is reused through
 * BetterChatRenderer.COMMAND_LINE_CACHE, keyed by the output line. After every merge the cache is
 * trimmed, so once it holds more than 160 entries only lines still in the current output remain.
 */
package dev.loki.lovisual.features.gui.chat.suggestions;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;

public final class BetterChatCommandMerge {
    private BetterChatCommandMerge() {}

    public static List<ChatLine> mergeCommandOutput(List<ChatLine> storeLines, List<CommandOutput.MessageLine> commandLines, int needed) {
        // With no command output the store list itself is returned: not copied, and not cut down
        // to `needed`.
        if (commandLines == null || commandLines.isEmpty()) return storeLines;

        List<ChatLine> out = new ArrayList<>(storeLines.size() + commandLines.size());
        out.addAll(storeLines);

        for (CommandOutput.MessageLine line : commandLines) {
            if (line == null || line.text() == null) continue;
            out.add(BetterChatRenderer.COMMAND_LINE_CACHE.computeIfAbsent(line, key -> new ChatLine(key.text(), key.timestampMs())));
        }

        out.sort(Comparator.comparingLong(ChatLine::timestampMs));
        trimCommandLineCache(commandLines);

        if (needed > 0 && out.size() > needed) {
            // Example: needed 50 and 70 merged lines returns a copy of indices 20 to 69, the
            // newest 50 after the sort. A needed of 0 or less keeps everything.
            return new ArrayList<>(out.subList(out.size() - needed, out.size()));
        }
        return out;
    }

    static void trimCommandLineCache(List<CommandOutput.MessageLine> liveLines) {
        // Keep cache small. Once it grows too large, only the currently live output objects stay mapped.
        if (BetterChatRenderer.COMMAND_LINE_CACHE.size() <= 160) return;

        // Identity map, so only the exact output objects passed in survive the trim, not merely
        // equal ones.
        IdentityHashMap<CommandOutput.MessageLine, Boolean> live = new IdentityHashMap<>();
        for (CommandOutput.MessageLine line : liveLines) {
            live.put(line, Boolean.TRUE);
        }
        BetterChatRenderer.COMMAND_LINE_CACHE.keySet().removeIf(line -> !live.containsKey(line));
    }
}
