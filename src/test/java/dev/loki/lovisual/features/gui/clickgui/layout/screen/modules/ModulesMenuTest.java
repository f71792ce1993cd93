/*
 * Lays out the modules menu off-screen to learn where the first panel's rows fall, then runs the
 * launcher with clicks at those points. A left click on the first row enables its module, and a
 * right click on the second row selects that module and slides the panel to its settings page. The
 * live menu is then read back from the click GUI tabs, along with the mirrored presence snapshot.
 * Finally a module with an unavailable reason is registered to check how its card looks.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.features.gui.clickgui.layout.ClickGuiLaunch;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.MenuPresence;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuCategory;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.ModuleComponent;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiTabState;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.core.ModuleManager;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModulesMenuTest {
    @Test
    void leftClickTogglesARowsModuleAndRightClickSlidesToItsSettings() throws Exception {
        // The launcher's 1920 x 1080 window, laid out by the click GUI at one unit a pixel; the
        // launcher's clicks are in game GUI units, half of that.
        ModulesMenuScreen probe = new ModulesMenuScreen();
        // Set to the fully opened value before layout, as for a menu whose opening animation is
        // complete.
        probe.screenAnim = 1F;
        ModulesMenuLayout.layout(probe, probe.panels, 0, 0, 1920, 1080);
        ModulesMenuPanel panel = probe.panels.get(0);
        // x is the panel's centre. row is one 10-unit row, scaled. first is the middle of the
        // first row, 27 scaled units below the panel top. Each is halved into GUI units; with
        // scale 1 and a panel top at 100, first = (100 + 27) / 2 + 5 = 68.5.
        float x = (panel.x + panel.w / 2) / 2, row = 10 * probe.scale, first = (panel.y + 27 * probe.scale) / 2 + row / 2;

        // RIGHT_SHIFT opens the GUI and 30 frames let it open. A plain click toggles row one, the
        // trailing 1 makes the second click a right click on row two, and 20 frames let the slide
        // advance.
        String out = ClickGuiLaunch.launch("key RIGHT_SHIFT\nframe 30\nclick " + x + " " + first
                + "\nframe\nclick " + x + " " + (first + row) + " 1\nframe 20\nquit\n");

        // Cards are rebuilt from the same category, so indexes 0 and 1 match the two clicked rows.
        List<ModuleComponent.CardEntry> rows = ModulesMenuResolver.buildCards(panel.category);
        assertTrue(ModuleManager.get(rows.get(0).getId()).isEnabled(), out);
        ModulesMenuScreen menu = (ModulesMenuScreen) ClickGuiTabState.currentTabs().get(0).section();
        assertSame(ModuleManager.get(rows.get(1).getId()), menu.panels.get(0).selected);
        // Past the midpoint of the slide from the module list to the settings page.
        assertTrue(menu.panels.get(0).swap > 0.5F, "the panel slides to the settings page");
        // The mirrored state: the cursor is over the first panel, which shows a settings page.
        MenuPresence presence = ModulesMenuScreen.presenceSnapshot(false);
        assertEquals(0, presence.category());
        assertTrue(presence.settingsOpen());

        // A module that cannot run here shows why and takes no toggle.
        ModuleManager.register(new Offline());
        // Registered after the run, so it was never part of the clicked menu.
        ModuleComponent.CardEntry offline = ModulesMenuResolver.buildCards(ModulesMenuCategory.MISC).stream()
                .filter(e -> e.getId().equals("offline")).findFirst().orElseThrow();
        assertFalse(offline.toggleable());
        assertEquals("Needs another mod", offline.description());
    }

    @ModuleInfo(id = "offline", displayName = "Offline", category = ModuleCategory.MISC)
    private static final class Offline extends Module {
        @Override
        protected String getUnavailableReason() {
            return "Needs another mod";
        }
    }
}
