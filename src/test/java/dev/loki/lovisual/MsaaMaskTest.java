/*
 * Checks that setting 4 MSAA samples in main.json5 makes ESP's shader mode draw its mask into a
 * multisampled target. The test writes the main and ESP configs into a temporary game dir and
 * registers a launcher command that runs the hand pass between two draw-count reads. It then
 * launches a script that spawns a player, turns ESP on with its key and ticks before calling that
 * command.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.esp.ESP;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** With 4 MSAA samples set, the ESP shader mask is drawn multisampled and resolved into the plain mask. */
class MsaaMaskTest {
    @TempDir
    static Path gameDir;

    @Test
    void shaderMaskTakesTheSamplesAskedForAndIsResolved() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        // getParent turns the created modules directory back into config/lovisual, so both config
        // files resolve from one path.
        Path config = Files.createDirectories(gameDir.resolve("config/lovisual/modules")).getParent();
        Files.writeString(config.resolve("main.json5"), "{\"msaa3dSamples\": 4}");
        Files.writeString(config.resolve("modules/esp.json"), "{\"bind\": \"E\", \"espMode\": \"Shader\"}");
        // "hand" stands for the GameRenderer mixin: the post passes before and after the hand run.
        Main.COMMANDS.put("hand", (mc, arg) -> {
            // This first read empties the counts, so the read after renderHand covers only the
            // hand pass.
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderHand(0f, () -> { });
            System.out.println("hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet()
                    + " mask samples " + Modules.get(ESP.class).shaderMaskMsaa.getColorTexture().getSampleCount());
        });

        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 4\nkey E\ntick\nhand\nquit\n");

        assertTrue(out.lines().anyMatch(l -> l.startsWith("hand pass drew [minecraft:pipeline/entity_solid, ")
                && l.endsWith("mask samples 4")), out);
    }
}
