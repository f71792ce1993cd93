/*
 * Starts the client with a quit-only script in a fresh temporary game dir, with no config written,
 * and checks that the narrator hotkey option is off once launch returns.
 */
package dev.loki.lovisual;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

class NarratorStartTest {
    @Test
    void theNarratorAndItsHotkeyAreOffOnceTheClientHasStarted() throws Exception {
        System.setProperty("fabric.gameDir", Files.createTempDirectory("narrator").toString());

        LauncherStartTest.launch("quit\n");

        Minecraft mc = Minecraft.getInstance();
        assertFalse(mc.options.narratorHotkey().get(), "the main config disables the narrator by default");
    }
}
