/*
 * Runs the launcher start with the test's own addon and checks what that addon does to startup. It
 * checks a module removed before modules are built, a config switch added to another module, and
 * render pipelines precompiled with the rest. It also checks the addon's draw callbacks firing at
 * each render stage, its suspend and resume around a resource reload, and the status and issues
 * that AddonManager reports for it. The game directory and the config file are prepared before
 * launch because the start reads them.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.addon.pipeline.AddonSnapshot;
import dev.loki.lovisual.addon.pipeline.AddonStatus;
import dev.loki.lovisual.api.v0.addon.LoVisualAddon;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The test's own addon (src/test/resources/fabric.mod.json) joins the launcher's start; its pipeline is precompiled. */
class AddonStartTest {
    @Test
    @SuppressWarnings("unchecked")
    void exampleAddonDisablesAModuleExtendsAnotherAndDrawsEachFrame() throws Exception {
        // The switch the addon adds keeps the value stored in the module's file.
        Path dir = Files.createTempDirectory("addon-start");
        // This must be set before the launch, because the client resolves its config folder from
        // this property.
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/modules"));
        // The file is written before the start, so the addon's switch is loaded as false rather
        // than taking its default.
        Files.writeString(dir.resolve("config/lovisual/modules/worldtweaks.json"), "{\"exampleGlow\": false}");
        // "postpass" stands for the GameRenderer mixin's calls: the post pass around the hand, then after the world.
        Main.COMMANDS.put("postpass", (mc, arg) -> {
            // The hand callback gets an empty runnable, so only the addon's post-pass callbacks
            // produce output.
            GameRendererWorldHooks.renderHand(0f, () -> { });
            GameRendererWorldHooks.renderPostWorld(mc.getDeltaTracker());
        });
        // The script opens the title screen, clicks into the addon manager, and renders two frames
        // there. It then reloads, closes the screen, renders one frame with no screen, runs the
        // post pass and quits. That makes three frames in all, but only two of them have a screen
        // open.
        String out = LauncherStartTest.launch("screen title\nclick 500 300\nframe 2\nreload\nscreen none\nframe\npostpass\nquit\n");

        assertNull(ModuleManager.get("aspectratio"), "disabled before the modules were built");
        assertNotNull(ModuleManager.get("worldtweaks"));
        assertTrue(LoVisualRenderPipelines.all().stream().anyMatch(p -> p.getLocation().toString().equals("lovisual_example:pipeline/tint")));
        // The count printed at the start must equal the full pipeline list, so the addon's tint
        // pipeline was compiled with the others.
        assertTrue(out.contains("precompiled " + LoVisualRenderPipelines.all().size() + " pipelines"), "with the addon's\n" + out);
        assertEquals(false, ModuleManager.get("worldtweaks").getConfigValues().stream()
                .filter(v -> v.getName().equals("exampleGlow")).findFirst().orElseThrow().get());
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences. For example, "xax" split on "x" gives three pieces, which is two matches.
        assertEquals(3, out.split("example addon drew at WORLD_END_MAIN", -1).length - 1, out);
        assertEquals(2, out.split("example addon drew at SCREEN_AFTER_VANILLA_GUI", -1).length - 1, out);
        assertEquals(3, out.split("example addon drew at HUD_SCALED", -1).length - 1, out);
        assertTrue(out.contains("example addon post callback at WORLD_POST_PROCESS"), out);
        assertTrue(out.contains("example addon drew at WORLD_POST_PROCESS"), out);
        assertTrue(out.contains("example addon suspended: SUSPENDED\nexample addon resumed: ACTIVE\nreloaded resources"), out);
        assertTrue(out.contains("screen LoVisualAddonManagerScreen"), out);
        // Index 1 is the vertex count for frame 1, the first frame on the manager screen.
        assertTrue(LauncherStartTest.draws(out, 1, "ui_text")[1] > 420, "its card adds text to the empty list's 420 vertices\n" + out);
        AddonSnapshot addon = AddonManager.snapshots().getFirst();
        assertEquals("example-addon", addon.id());
        assertEquals(1, addon.modules());
        assertEquals("The tests' own addon", addon.description());
        assertEquals(1, addon.staticHudElements());
        // After quit, the addon is reported as shut down.
        assertEquals(AddonStatus.SHUTDOWN, addon.status());

        // Scan returns discovery's issues only; the panel adds each addon's own once.
        AddonManager.reportError("example-addon", "failed once", new IllegalStateException());
        // The reported error is added once to the addon's own snapshot.
        assertEquals(1, AddonManager.snapshots().getFirst().issues().size());
        // Scan returns discovery problems only, so the reported error does not appear here.
        assertEquals(0, AddonManager.scan().size());

        // An addon whose entrypoint class is missing fails discovery at the start and again at Scan: one issue.
        var entrypoints = FabricLoader.class.getDeclaredField("entrypoints");
        // This makes the loader's private entrypoint map writable, so a bad class name can be
        // injected after startup.
        entrypoints.setAccessible(true);
        ((Map<String, List<String>>) entrypoints.get(FabricLoader.getInstance())).get(LoVisualAddon.ENTRYPOINT_KEY).add("missing.Addon");
        // Discovery is rerun with the unresolvable entry in place.
        AddonManager.configureModules();
        assertEquals(1, AddonManager.scan().size());
    }
}
