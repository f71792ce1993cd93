/*
 * Starts the game with the module-list, FPS and speed HUD widgets and one module enabled through
 * config files. It then replays a script of key presses, clicks, typing and drags that opens the
 * HUD editor, moves the FPS card and edits it through its quick-settings popup. Afterwards it
 * checks the printed draw records, the registry's live widgets and the FPS config saved on disk. A
 * fresh Fps widget reloads that file to prove the dragged position was written out.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.draggable.impl.stats.Fps;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HudWidgetsTest {
    @Test
    void enabledModuleListDrawsTheModuleAndADraggedWidgetKeepsItsPlace() throws Exception {
        // fabric.gameDir is set before launch so the config files written below are the ones the
        // game reads.
        Path dir = Files.createTempDirectory("hud-widgets");
        System.setProperty("fabric.gameDir", dir.toString());
        Path config = dir.resolve("config/lovisual");
        Files.createDirectories(config.resolve("hud"));
        Files.createDirectories(config.resolve("modules"));
        Files.writeString(config.resolve("hud/module_list.json"), "{\"enabled\": true}");
        // An enabled module gives the module list an entry, so it has a non-zero size to lay out.
        Files.writeString(config.resolve("modules/nofrienddamage.json"), "{\"enabled\": true}");

        Files.writeString(config.resolve("hud/fps.json"), "{\"enabled\": true}");
        Files.writeString(config.resolve("hud/speed_bps.json"), "{\"enabled\": true}");

        // The HUD page's FPS card opened with the right button opens the HUD editor; there the speed card
        // (at 16, 44) is left just below the FPS card (at 16, 16), the FPS card is dragged away, then
        // right-clicked: its quick settings pop up, their first row (the colour mode) is clicked and a click
        // beside the popup closes it.
        String out = LauncherStartTest.launch("frame\nkey RIGHT_SHIFT\nframe 20\nclick 490 528\nframe 30\nclick 640 160\n"
                + "type fps\nframe\nclick 365 200 1\nframe 10\ndrag 20 50 21 51\ndrag 20 20 300 200\nclick 300 200 1\nframe\nclick 320 222\n"
                + "click 900 500\nframe\nquit\n");

        assertTrue(out.contains("ui_text"), out);
        DraggableHudElement list = DraggableHudElementRegistry.getById("module_list");
        assertTrue(list.getWidth() > 0F && list.getHeight() > 0F, "the list of the enabled module is laid out");

        assertTrue(out.contains("screen ClickGuiEditorScreen"), out);
        // Counting frames through the script ("frame" is 1, "frame 20" is 2–21, "frame 30" is
        // 22–51, then 52, 53–62, 63 and 64), frame 63 follows the right-click that opens the
        // popup. Frame 64 follows the click beside it that closes the popup, so frame 63 must draw
        // more rounded batches.
        assertTrue(LauncherStartTest.draws(out, 63, "ui_rounded_batch")[0] > LauncherStartTest.draws(out, 64, "ui_rounded_batch")[0],
                "the popup draws while open: " + out);
        DraggableHudElement speed = DraggableHudElementRegistry.getById("speed_bps");
        DraggableHudElement shownFps = DraggableHudElementRegistry.getById("fps");
        assertEquals("fps", speed.getParentId());
        // The first small drag leaves the speed card attached to the FPS card, stacked below it
        // with a 4-pixel gap.
        assertEquals(shownFps.getY() + shownFps.getHeight() + 4F, speed.getY(), 0.01F, "the speed card follows the FPS card");
        Fps fps = new Fps();
        // Polls up to 50 times 20 ms, about one second, because the colour-mode edit may reach the
        // file after the launch returns.
        for (int i = 0; i < 50 && !Files.readString(config.resolve("hud/fps.json")).contains("Custom"); i++) Thread.sleep(20);
        fps.load();
        // The drag from (20, 20) to (300, 200) moves the card by 280 and 180, taking it from (16,
        // 16) to (296, 196).
        assertEquals(296F, fps.getX());
        assertEquals(196F, fps.getY());
        assertTrue(Files.readString(config.resolve("hud/fps.json")).contains("\"fps_color_mode\": \"Custom\""), "the quick-settings edit is saved");
    }
}
