/*
 * Checks that the potions HUD widget drops an effect once its duration has run out. A test HUD
 * layer added last records the widget's width on every frame, so the list holds one width per
 * frame of the script, in order.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Effects age in the launcher: the potions widget lists an effect, and no longer once its time ran out. */
class PotionsTimeTest {
    @TempDir
    static Path gameDir;

    @Test
    void anEffectWhoseTimeRanOutLeavesTheList() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path hud = Files.createDirectories(gameDir.resolve("config/lovisual/hud"));
        Files.writeString(hud.resolve("potions.json"), "{\"enabled\": true}");
        List<Float> widths = new ArrayList<>();
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("test", "potions_width"),
                (ctx, delta) -> widths.add(DraggableHudElementRegistry.getById("potions").getWidth()));

        LauncherStartTest.launch("effect speed 5\nframe\nframe\ntick 5\nframe\nframe\nquit\n");

        // Index 1 is the second frame, drawn while the 5-tick speed effect still runs; index 3 is
        // the fourth frame, drawn after five ticks, when the list should be empty.
        assertTrue(widths.get(1) > 0F, widths.toString());
        assertEquals(0F, widths.get(3), widths.toString());
    }
}
