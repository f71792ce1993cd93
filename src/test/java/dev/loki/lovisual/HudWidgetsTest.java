package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.draggable.interaction.RegistryDragSession;
import dev.loki.lovisual.features.gui.hud.draggable.impl.panels.ModuleList;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HudWidgetsTest {
    @Test
    void enabledModuleListDrawsTheModuleAndADraggedWidgetKeepsItsPlace() throws Exception {
        Path dir = Files.createTempDirectory("hud-widgets");
        System.setProperty("fabric.gameDir", dir.toString());
        Path config = dir.resolve("config/lovisual");
        Files.createDirectories(config.resolve("hud"));
        Files.createDirectories(config.resolve("modules"));
        Files.writeString(config.resolve("hud/module_list.json"), "{\"enabled\": true}");
        Files.writeString(config.resolve("modules/nofrienddamage.json"), "{\"enabled\": true}");

        String out = LauncherStartTest.launch("frame\nquit\n");

        assertTrue(out.contains("ui_text"), out);
        DraggableHudElement list = DraggableHudElementRegistry.getById("module_list");
        assertTrue(list.getWidth() > 0F && list.getHeight() > 0F, "the list of the enabled module is laid out");
        RegistryDragSession.startDragging(list, list.getX() + 2, list.getY() + 2);
        RegistryDragSession.dragTo(102, 52, 960, 540);
        RegistryDragSession.stopDragging();

        ModuleList restarted = new ModuleList();
        restarted.load();
        assertEquals(100F, restarted.getX());
        assertEquals(50F, restarted.getY());
    }
}
