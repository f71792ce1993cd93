package dev.loki.lovisual;

import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** TargetESP's blackhole "Body" draws six discs around the player last hit, in the pass after post-processing. */
class TargetEspBodyTest {
    @TempDir
    static Path gameDir;

    @Test
    void blackholeBodyDrawsItsSixDiscs() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("targetesp.json"),
                "{\"bind\": \"J\", \"targetEspMode\": \"blackhole\", \"targetEspBlackholeStyle\": \"Body\"}");
        Main.COMMANDS.put("postpass", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderPostWorld(mc.getDeltaTracker());
            RenderSystem.getDevice().takeDrawCounts().forEach((p, c) -> System.out.println("post pass " + p + " " + c[1]));
        });

        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 4\nkey J\nattack Bob\ntick 5\nframe\npostpass\nquit\n");

        // Six discs of 4 rings x 64 segments with 4 vertices each: more than the first buffer holds.
        assertTrue(out.contains("post pass lovisual:pipeline/world_colored_additive_depth 6144"), out);
    }
}
