package dev.loki.lovisual.features.gui.chat.model;

import dev.loki.lovisual.features.gui.chat.messages.BetterChatMessageGrouping;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ChatHistoryTest {
    @Test
    void repeatsAreCountedAndTheHistoryIsThereAfterARestart() throws Exception {
        System.setProperty("fabric.gameDir", Files.createTempDirectory("chat-history").toString());
        BetterChatStore store = new BetterChatStore();
        store.add(Component.literal("<Alex> hi"));
        store.add(Component.literal("<Alex> hi"));
        store.add(Component.literal("<Alex> hi"));
        store.add(Component.literal("joined"));
        store.add(Component.literal("<Alex> hi"));
        ChatStorePersistence.saveSync("server_localhost", store);

        BetterChatStore restarted = ChatStorePersistence.loadSync("server_localhost", null);

        assertEquals(List.of("<Alex> hi x3", "joined", "<Alex> hi"),
                restarted.tail(10).stream().map(l -> l.text().getString()).toList());
        assertEquals(store.tail(1).getFirst().timestampMs(), restarted.tail(1).getFirst().timestampMs());
        assertEquals(0, ChatStorePersistence.loadSync("server_other", null).size());
    }

    @Test
    void consecutiveMessagesOfOneSenderWithinAMinuteShareABubble() {
        long t = 1_000_000L;
        List<ChatLine> lines = List.of(new ChatLine(Component.literal("<Alex> a"), t),
                new ChatLine(Component.literal("<Alex> b"), t + 5_000),
                new ChatLine(Component.literal("<Sam> c"), t + 6_000),
                new ChatLine(Component.literal("<Sam> d"), t + 90_000),
                new ChatLine(Component.literal("server notice"), t + 91_000),
                new ChatLine(Component.literal("server notice"), t + 92_000));

        assertArrayEquals(new int[] {0, 0, 2, 3, 4, 5}, BetterChatMessageGrouping.groupIds(lines));
    }
}
