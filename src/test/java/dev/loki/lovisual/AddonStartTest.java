package dev.loki.lovisual;

import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.addon.pipeline.AddonSnapshot;
import dev.loki.lovisual.addon.pipeline.AddonStatus;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The test's own addon (src/test/resources/fabric.mod.json) joins the launcher's start; its pipeline is precompiled. */
class AddonStartTest {
    @Test
    void exampleAddonDisablesAModuleExtendsAnotherAndDrawsEachFrame() throws Exception {
        String out = LauncherStartTest.launch("screen title\nclick 500 300\nframe 2\nquit\n");

        assertNull(ModuleManager.get("aspectratio"), "disabled before the modules were built");
        assertNotNull(ModuleManager.get("worldtweaks"));
        assertTrue(ModuleManager.get("worldtweaks").getSettings().stream().anyMatch(s -> s.getName().equals("exampleGlow")));
        assertTrue(LoVisualRenderPipelines.all().stream().anyMatch(p -> p.getLocation().toString().equals("lovisual_example:pipeline/tint")));
        assertTrue(out.contains("precompiled " + LoVisualRenderPipelines.all().size() + " pipelines"), "with the addon's\n" + out);
        assertEquals(2, out.split("example addon drew at WORLD_END_MAIN", -1).length - 1, out);
        assertTrue(out.contains("screen LoVisualAddonManagerScreen"), out);
        assertTrue(LauncherStartTest.draws(out, 1, "ui_text")[1] > 420, "its card adds text to the empty list's 420 vertices\n" + out);
        AddonSnapshot addon = AddonManager.snapshots().getFirst();
        assertEquals("example-addon", addon.id());
        assertEquals(1, addon.modules());
        assertEquals(AddonStatus.SHUTDOWN, addon.status());
    }
}
