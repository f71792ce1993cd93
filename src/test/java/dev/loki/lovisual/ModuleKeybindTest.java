package dev.loki.lovisual;

import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.features.module.phase.WorldPhase;

import com.mojang.blaze3d.vertex.PoseStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A key bound in a module's config file toggles the module in the launcher; an enabled module gets ticks, frames and its HUD and world phases. */
class ModuleKeybindTest {
    @TempDir
    static Path gameDir;

    /** Counts the ticks and frames it receives. */
    @ModuleInfo(id = "probe", displayName = "Probe", category = ModuleCategory.MISC)
    public static final class Probe extends Module {
        int ticks;
        int frames;
        int hudPasses;
        int worldPasses;

        @Override
        public void onTick() {
            ticks++;
        }

        @Override
        public void onFrame(float tickDelta) {
            frames++;
        }

        @Override
        public HudPhase getHudPhase() {
            return HudPhase.BEFORE_CHAT;
        }

        @Override
        public void onRender2D(GuiGraphicsExtractor ctx, float tickDelta) {
            hudPasses++;
        }

        @Override
        public WorldPhase getWorldPhase() {
            return WorldPhase.END_MAIN;
        }

        @Override
        public void onRenderWorld(PoseStack matrices, SubmitNodeCollector consumers, float tickDelta) {
            worldPasses++;
        }
    }

    @BeforeAll
    static void bindKeys() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("optimize.json"), "{\"bind\": \"O\"}");
        Files.writeString(modules.resolve("probe.json"), "{\"bind\": \"LEFT_SHIFT+P\"}");
        Files.writeString(modules.resolve("tapemouse.json"), "{\"bind\": \"T\", \"tapeMouseOnlyHold\": false}");
    }

    @Test
    void boundKeyTogglesOnAndOffAndAnEnabledModuleIsTickedAndFramed() throws Exception {
        String out = LauncherStartTest.launch(String.join("\n",
                "key T", "tick 2", "frame", "key O", "key P", "key LEFT_SHIFT+P", "tick 3", "frame 2", "key O", "quit", ""));

        // Tape Mouse clicks the attack key mapping (made with its accessor) as soon as it is on.
        assertTrue(out.contains("click key.mouse.left"), out);
        assertTrue(out.contains("chat [LoVisual] Optimize: no glass, light post, simple sky, lean HUD"), out);
        assertTrue(out.indexOf("sound minecraft:ui.button.click pitch 1.2") < out.indexOf("sound minecraft:ui.button.click pitch 0.8"), out);
        Probe probe = ModuleManager.get(Probe.class);
        // "P" alone does not press the combo. From the tick it came on: that tick, the release tick,
        // 3 more and the two of the last key.
        assertEquals(7, probe.ticks);
        assertEquals(2, probe.frames);
        assertEquals(2, probe.hudPasses);
        assertEquals(2, probe.worldPasses);
        assertTrue(probe.isEnabled());
        assertTrue(!ModuleManager.isEnabled("optimize"));
    }
}
