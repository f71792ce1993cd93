package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.chat.messages.BetterChatSearch;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStore;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStoreManager;
import dev.loki.lovisual.features.gui.chat.model.ChatLine;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BetterChatTest {
    private static List<String> texts(List<ChatLine> lines) {
        return lines.stream().map(l -> l.text().getString()).toList();
    }

    @Test
    void receivedLinesReachTheWidgetAndTheChatScreenCompletesRunsAndSearches() throws Exception {
        Path dir = Files.createTempDirectory("better-chat");
        System.setProperty("fabric.gameDir", dir.toString());
        Path config = dir.resolve("config/lovisual");
        Files.createDirectories(config.resolve("hud"));
        Files.writeString(config.resolve("hud/better_chat.json"), "{\"enabled\": true}");
        // NameProtect on: the widget's lines carry its alias for the player's name.
        Files.createDirectories(config.resolve("modules"));
        Files.writeString(config.resolve("modules/nameprotect.json"), "{\"enabled\": true}");

        // The search toggle sits at the right end of the input row, below the ten-line message box.
        String out = LauncherStartTest.launch("""
                server Welcome
                server Welcome
                server Welcome
                chat hi all
                server {"text": "ok ", "extra": [{"text": "\uE000", "font": "lovisual:svg/check"}]}
                frame
                openchat
                type %coo
                key TAB
                key ENTER
                openchat
                type %coo
                frame
                click 40 343
                key ENTER
                openchat
                type %gps 5 6
                frame
                key TAB
                frame
                key ESCAPE
                openchat
                frame
                click 430 379
                type hi
                frame
                quit
                """);

        // %coo is completed to %coords once by Tab and once by a click on the popup's row above the input.
        assertEquals(2, out.split("chat \\[LoVisual] Position: 0.50, 64.00, 0.50", -1).length - 1, out);
        // "%gps 5 6" shows its usage hint in a pill above the input (frame 3, against the empty input of frame 5),
        // and Tab leaves the input and the hint as they were.
        assertEquals(LauncherStartTest.draws(out, 5, "ui_liquid_glass_batch")[0] + 1, LauncherStartTest.draws(out, 3, "ui_liquid_glass_batch")[0], out);
        assertEquals(LauncherStartTest.draws(out, 3, "ui_text")[1], LauncherStartTest.draws(out, 4, "ui_text")[1], out);
        assertTrue(out.contains("ui_liquid_glass_batch"), "the chat draws its bubbles: " + out);
        assertTrue(LauncherStartTest.draws(out, 1, "ui_blur")[0] > 0, "the clip's glass blur is made before the clip: " + out);
        assertTrue(out.lines().filter(l -> l.startsWith("frame 1 ")).noneMatch(l -> l.contains("minecraft:pipeline/text")),
                "the game's chat is hidden: " + out);
        assertEquals(1, LauncherStartTest.draws(out, 1, "ui_colored")[0], "the inline SVG icon is drawn: " + out);
        BetterChatStore store = BetterChatStoreManager.getActiveStore(Minecraft.getInstance());
        assertEquals(List.of("Welcome x3", "<Protected> hi all", "ok \uE000"), texts(store.tail(10)));
        assertEquals(List.of("<Protected> hi all"), texts(BetterChatSearch.results()));
        assertTrue(Files.readString(config.resolve("chat/local.json")).contains("\" x3\""), "saved when the client stopped");
    }
}
