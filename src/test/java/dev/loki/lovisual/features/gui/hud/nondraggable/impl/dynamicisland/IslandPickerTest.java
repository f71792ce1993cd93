package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IslandPickerTest {
    @Test
    void theIslandStaysOnTheClickGuiWhileAPickerIsOpen() throws Exception {
        System.setProperty("fabric.gameDir", Files.createTempDirectory("island-picker").toString());
        // ShitESP's settings (its card's right button; the example addon's modules stand above it), then the chip of its first item list opens the item picker.
        String out = LauncherStartTest.launch("join\nkey RIGHT_SHIFT\nframe 20\nclick 840 395 1\nframe 20\nclick 912 173\nframe 3\nquit\n");

        assertTrue(out.contains("screen ClickGuiPickerScreen"), out);
        assertEquals("CLICKGUI", DynamicIsland.get().mode());
        assertTrue(ClickGuiRenderer.islandState().pickerActive(), "the island's picker dot shows");
    }
}
