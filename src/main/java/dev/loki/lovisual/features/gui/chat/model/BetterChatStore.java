package dev.loki.lovisual.features.gui.chat.model;

import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Ordered chat history of one server, oldest first, capped at MAX_HISTORY lines. A line equal to
 * the one before it replaces that line with a repeat count ("text x2") instead of adding a new one.
 */
public final class BetterChatStore {
    private final List<ChatLine> lines = new ArrayList<>();
    /** Text of the newest line without its repeat count, and how often it came in a row. */
    private String lastText;
    private Component lastBase;
    private int repeats;

    public void add(Component text) {
        long now = System.currentTimeMillis();
        String plain = text.getString();
        if (!lines.isEmpty() && plain.equals(lastText)) {
            repeats++;
            lines.set(lines.size() - 1, new ChatLine(Component.literal("").append(lastBase)
                    .append(Component.literal(" x" + repeats).withColor(0xFF9A9A9A)), now));
            return;
        }
        lastText = plain;
        lastBase = text;
        repeats = 1;
        addLine(new ChatLine(text, now));
    }

    void addLine(ChatLine line) {
        lines.add(line);
        if (lines.size() > BetterChatRenderer.MAX_HISTORY) lines.removeFirst();
    }

    public void clear() {
        lines.clear();
        lastText = null;
        lastBase = null;
        repeats = 0;
    }

    public int size() {
        return lines.size();
    }

    /** The newest count lines, oldest first. */
    public List<ChatLine> tail(int count) {
        int n = Math.max(0, Math.min(count, lines.size()));
        return new ArrayList<>(lines.subList(lines.size() - n, lines.size()));
    }
}
