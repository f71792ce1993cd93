package dev.loki.lovisual.features.gui.chat.messages;

import dev.loki.lovisual.features.gui.chat.model.ChatLine;

import java.util.List;

/**
 * Which messages share a bubble: consecutive messages of the same sender ("<name> text") that
 * came within a minute of each other. Every other message is a group of its own.
 */
public final class BetterChatMessageGrouping {
    private static final long GROUP_WINDOW_MS = 60_000L;

    private BetterChatMessageGrouping() {
    }

    /** One group id per message, in the same order; the id is the index of the group's first message. */
    public static int[] groupIds(List<ChatLine> messages) {
        int[] ids = new int[messages.size()];
        String lastSender = null;
        long lastTime = 0L;
        for (int i = 0; i < ids.length; i++) {
            ChatLine line = messages.get(i);
            String sender = sender(line.text().getString());
            boolean joins = i > 0 && sender != null && sender.equals(lastSender)
                    && line.timestampMs() - lastTime <= GROUP_WINDOW_MS;
            ids[i] = joins ? ids[i - 1] : i;
            lastSender = sender;
            lastTime = line.timestampMs();
        }
        return ids;
    }

    /** The name in a leading "<name>", or null. */
    public static String sender(String text) {
        if (!text.startsWith("<")) return null;
        int end = text.indexOf('>');
        return end > 1 ? text.substring(1, end) : null;
    }
}
