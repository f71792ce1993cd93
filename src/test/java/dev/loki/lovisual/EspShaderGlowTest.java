package dev.loki.lovisual;

import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** ESP in Shader mode: the glow's mask is the other player's model, drawn in the post pass before the hand. */
class EspShaderGlowTest {
    @TempDir
    static Path gameDir;

    @Test
    void shaderGlowMaskIsTheEntitysModel() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("esp.json"), "{\"bind\": \"E\", \"espMode\": \"Shader\"}");
        // "hand" stands for the GameRenderer mixin: the post passes before and after the hand run.
        Main.COMMANDS.put("hand", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderHand(0f, () -> { });
            System.out.println("hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 4\nkey E\ntick\nhand\nquit\n");

        assertTrue(out.lines().anyMatch(l -> l.startsWith("hand pass drew [minecraft:pipeline/entity_solid, ")
                && l.contains("lovisual:pipeline/shader_esp_gradient")), out);
    }
}
