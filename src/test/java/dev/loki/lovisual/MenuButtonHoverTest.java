package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.buttons.MenuButtonRenderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A menu button under the pointer (the button mixin draws it) eases into its hover look. */
class MenuButtonHoverTest {
    @TempDir
    static Path gameDir;

    @Test
    void aHoveredMenuButtonTakesItsHoverLook() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        // "buttons" stands for the button mixin: the open screen's buttons drawn at the pointer.
        Main.COMMANDS.put("buttons", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            int mx = (int) mc.mouseHandler.getScaledXPos(mc.getWindow());
            int my = (int) mc.mouseHandler.getScaledYPos(mc.getWindow());
            for (Object w : mc.gui.screen().children()) {
                if (w instanceof AbstractButton b) MenuButtonRenderer.render(b, new GuiGraphicsExtractor(Minecraft.getInstance(), new GuiRenderState(), 0, 0), mx, my);
            }
            long vertices = RenderSystem.getDevice().takeDrawCounts().values().stream().mapToLong(c -> c[1]).sum();
            System.out.println("buttons drew " + vertices + " vertices");
        });
        // The cloud screen (its widgets are rebuilt once its showcase request fails), then its Done button: 80 x 20 at the panel's right, 28 above the bottom.
        String out = LauncherStartTest.launch("chat %cloud\nwait 300\nmouse 1 1\nbuttons\nmouse 600 520\nbuttons\nwait 100\nbuttons\nquit\n");

        List<Long> drew = out.lines().filter(l -> l.startsWith("buttons drew"))
                .map(l -> Long.parseLong(l.split(" ")[2])).toList();
        assertEquals(3, drew.size(), out);
        assertTrue(drew.get(2) > drew.get(0), "its accent edge: " + out);
    }
}
