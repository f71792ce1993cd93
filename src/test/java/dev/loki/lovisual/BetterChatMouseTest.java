package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BetterChatMouseTest {
    @Test
    void wheelScrollsTheHistoryAndTheRightClickMenuCopiesAMessage() throws Exception {
        Path dir = Files.createTempDirectory("better-chat-mouse");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        Files.writeString(dir.resolve("config/lovisual/hud/better_chat.json"), "{\"enabled\": true}");
        StringBuilder in = new StringBuilder();
        for (int i = 1; i <= 15; i++) in.append("server line ").append(i).append('\n');

        // One-line bubbles 23 units apart; the newest line is the command's output. Three lines
        // back, "line 4" is under y 135; the first row of its menu (from 7 units below the
        // pointer) copies it.
        LauncherStartTest.launch(in + """
                chat %coords
                openchat
                frame
                scroll 100 200 1
                frame 30
                click 40 135 1
                click 60 150
                quit
                """);

        assertEquals(3, BetterChatRenderer.scrollOffsetLines);
        assertEquals("line 4", Minecraft.getInstance().keyboardHandler.getClipboard());
        // A drag from the start of "line 4" to the first letter of "line 5" (window pixels: twice
        // the units) selects across both messages.
        BetterChatRenderer.onMouseButton(66, 270, 0, true);
        BetterChatRenderer.onMouseMove(66, 316);
        BetterChatRenderer.onMouseButton(66, 316, 0, false);
        BetterChatRenderer.copySelectionToClipboard();
        assertEquals("line 4\nl", Minecraft.getInstance().keyboardHandler.getClipboard());
        assertTrue(BetterChatRenderer.lastMessages.stream().anyMatch(l -> l.text().getString().startsWith("[LoVisual] Position")),
                "the command's output is merged into the feed");
    }
}
