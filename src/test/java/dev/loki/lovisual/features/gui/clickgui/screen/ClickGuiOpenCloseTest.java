/*
 * Opens the click GUI with its bind through the launcher and draws 12 frames. It then closes the
 * GUI with Escape and lets 60 frames pass. The checks cover the screen changes in the output, that
 * frame 13 drew differently from frame 1, and the state after the exit animation: module off,
 * mouse grabbed and a save scheduled.
 */
package dev.loki.lovisual.features.gui.clickgui.screen;

import dev.loki.lovisual.features.gui.clickgui.layout.ClickGuiLaunch;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.module.core.ModuleManager;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClickGuiOpenCloseTest {
    @Test
    void theBindOpensTheClickGuiAndEscapeClosesItAfterTheExitAnimation() throws Exception {
        // Cleared first, so the non-null check at the end shows this close scheduled the save.
        ClickGuiRenderer.pendingSaveTask = null;
        String out = ClickGuiLaunch.launch("frame\nkey RIGHT_SHIFT\nframe 12\nkey ESCAPE\nframe 60\nquit\n");

        // The output from the ClickGuiScreen line onward must later report no screen.
        String opened = out.substring(out.indexOf("screen ClickGuiScreen"));
        assertTrue(opened.contains("screen none"), out);
        String before = line(out, "frame 1 ");
        String open = line(out, "frame 13 ");
        // Compares each frame line from "drew" onward, ignoring the frame number in front.
        assertNotEquals(before.substring(before.indexOf("drew")), open.substring(open.indexOf("drew")), "the click GUI draws");
        assertFalse(ModuleManager.isEnabled("clickgui"));
        assertFalse(ClickGuiLifecycle.isLifecycleActive(), "the exit animation has ended");
        assertTrue(Minecraft.getInstance().mouseHandler.isMouseGrabbed(), "the game takes the mouse back");
        assertNotNull(ClickGuiRenderer.pendingSaveTask, "closing saves the configs");
    }

    private static String line(String out, String prefix) {
        // When no line matches, the whole output is returned, so a failure message still shows the
        // run.
        return out.lines().filter(l -> l.startsWith(prefix)).findFirst().orElse(out);
    }
}
