package dev.loki.lovisual;

import dev.loki.lovisual.mixins.gui.core.ChatComponentStreamerMixin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** NameProtect puts its alias for the player's name in chat lines as they are added (a mixin). */
class NameProtectTest {
    @TempDir
    static Path gameDir;

    @Test
    void ownNameIsReplacedInChatLines() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("nameprotect.json"), "{\"bind\": \"N\"}");
        // "chatline" stands for the chat component's addMessage, which the mixin rewrites first.
        Method mask = ChatComponentStreamerMixin.class.getDeclaredMethod("lovisual$streamerMode$mask", Component.class);
        mask.setAccessible(true);
        Main.COMMANDS.put("chatline", (mc, arg) -> {
            try {
                System.out.println("chat line " + ((Component) mask.invoke(new ChatComponentStreamerMixin(), Component.literal(arg))).getString());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });

        String out = LauncherStartTest.launch("chatline <Player> hi\nkey N\nchatline <Player> hi\nquit\n");

        assertTrue(out.contains("chat line <Player> hi"), out);
        assertTrue(out.contains("chat line <Protected> hi"), out);
    }
}
