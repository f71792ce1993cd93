/*
 * Checks the chat store and its on-disk history. Repeated lines fold into one line with a count,
 * and styled parts survive a save and reload. The key a history is saved under keeps servers
 * apart, and a disabled history writes no file. Consecutive lines from one sender are grouped into
 * a bubble, and an unreadable saved font falls back to the default. Each test first points
 * fabric.gameDir at a new temporary directory, so config and chat files start empty and no test
 * sees another's data.
 */
package dev.loki.lovisual.features.gui.chat.model;

import dev.loki.lovisual.features.gui.chat.messages.BetterChatMessageGrouping;
import dev.loki.lovisual.LauncherStartTest;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChatHistoryTest {
    @Test
    void repeatsAreCountedAndTheHistoryIsThereAfterARestart() throws Exception {
        // Set before the store is built, so persistence resolves its paths under the temporary
        // game directory.
        System.setProperty("fabric.gameDir", Files.createTempDirectory("chat-history").toString());
        BetterChatStore store = new BetterChatStore();
        // Three identical lines in a row fold into one "x3" line; the fourth "<Alex> hi" comes
        // after "joined", so it starts a new line with no count.
        store.add(Component.literal("<Alex> hi"));
        store.add(Component.literal("<Alex> hi"));
        store.add(Component.literal("<Alex> hi"));
        store.add(Component.literal("joined"));
        store.add(Component.literal("<Alex> hi"));
        // The second part carries a colour, a click event and a hover event, to check that each
        // one round-trips through the file.
        store.add(Component.literal("Vote ").append(Component.literal("here").withStyle(Style.EMPTY.withColor(0x55FF55)
                .withClickEvent(new ClickEvent.OpenUrl(URI.create("https://vote.example"))).withHoverEvent(new HoverEvent.ShowText(Component.literal("open"))))));
        // Written under the key server_localhost; the reload below reads the same key.
        ChatStorePersistence.saveSync("server_localhost", store);

        // A store rebuilt only from disk, which is the state the game would have after a restart.
        BetterChatStore restarted = ChatStorePersistence.loadSync("server_localhost", null);

        assertEquals(List.of("<Alex> hi x3", "joined", "<Alex> hi", "Vote here"),
                restarted.tail(10).stream().map(l -> l.text().getString()).toList());
        Style link = restarted.tail(1).getFirst().text().getSiblings().getFirst().getStyle();
        assertEquals(0x55FF55, link.getColor().getValue());
        assertEquals(new ClickEvent.OpenUrl(URI.create("https://vote.example")), link.getClickEvent());
        assertEquals("open", ((HoverEvent.ShowText) link.getHoverEvent()).value().getString());
        // The timestamp is kept as saved and is not reset to load time.
        assertEquals(store.tail(1).getFirst().timestampMs(), restarted.tail(1).getFirst().timestampMs());
        // A key with no saved file loads as an empty store.
        assertEquals(0, ChatStorePersistence.loadSync("server_other", null).size());
    }

    @Test
    void withHistoryOffNothingIsWrittenOnExit() throws Exception {
        Path dir = Files.createTempDirectory("chat-history-off");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        // History is off; chat_hide_vanilla false keeps the game's own chat drawing, which the
        // second assertion relies on.
        Files.writeString(dir.resolve("config/lovisual/hud/better_chat.json"), "{\"enabled\": true, \"chat_history\": false, \"chat_hide_vanilla\": false}");

        // One server message, one frame, then quit, which ends the run at the point where history
        // would be written.
        String out = LauncherStartTest.launch("server Welcome\nframe\nquit\n");

        assertFalse(Files.exists(dir.resolve("config/lovisual/chat/local.json")), out);
        assertTrue(out.lines().anyMatch(l -> l.startsWith("frame 1 ") && l.contains("minecraft:pipeline/text")),
                "with chat_hide_vanilla off the game's chat draws too: " + out);
    }

    @Test
    void consecutiveMessagesOfOneSenderWithinAMinuteShareABubble() {
        // Base time in milliseconds; the offsets below decide the grouping.
        long t = 1_000_000L;
        List<ChatLine> lines = List.of(new ChatLine(Component.literal("<Alex> a"), t),
                new ChatLine(Component.literal("<Alex> b"), t + 5_000),
                new ChatLine(Component.literal("<Sam> c"), t + 6_000),
                new ChatLine(Component.literal("<Sam> d"), t + 90_000),
                new ChatLine(Component.literal("server notice"), t + 91_000),
                new ChatLine(Component.literal("server notice"), t + 92_000));

        // Each id is the index of its bubble's first line. b is 5 s after a and also from Alex, so
        // it joins group 0. c changes sender to Sam and starts group 2. d is Sam again but 84 s
        // after c, past a minute, so it starts group 3. The server notices have no <name> sender,
        // so each stands alone at 4 and 5 even though they are 1 s apart.
        assertArrayEquals(new int[] {0, 0, 2, 3, 4, 5}, BetterChatMessageGrouping.groupIds(lines));
    }

    @Test
    void aSavedFontThatIsNoIdentifierIsReadAsNone() throws Exception {
        Path dir = Files.createTempDirectory("chat-history-font");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/chat"));
        // The font value has spaces and a double colon, so it cannot be read as an identifier.
        Files.writeString(dir.resolve("config/lovisual/chat/local.json"),
                "{\"lines\": [{\"text\": {\"text\": \"hello\", \"font\": \"Not A Valid::Font\"}, \"time\": 1}]}");

        Component hello = ChatStorePersistence.loadSync("local", null).tail(1).getFirst().text();

        assertEquals("hello", hello.getString());
        // The bad font is dropped and the style reads the default, while the text itself still
        // loads.
        assertEquals(FontDescription.DEFAULT, hello.getStyle().getFont());
    }
}
