/*
 * Checks that the chat suggestion popup lists the server's commands that match the typed prefix.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** After "/", the chat's suggestion popup lists the commands the server sent that start with what was typed. */
class BetterChatServerCommandsTest {
    @Test
    void theServersCommandsAreSuggested() throws Exception {
        Path dir = Files.createTempDirectory("better-chat-commands");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        Files.writeString(dir.resolve("config/lovisual/hud/better_chat.json"), "{\"enabled\": true}");

        // "join" connects and "commands" sends four command names; "openchat /t" opens chat with
        // "/t" typed. Gamemode does not start with "t", so only three remain, in the order they
        // were sent.
        String out = LauncherStartTest.launch("join\ncommands tp tell time gamemode\nopenchat /t\nframe\nquit\n");

        assertEquals(List.of("tp", "tell", "time"), BetterChatRenderer.lastSnapshot.texts(), out);
    }
}
