/*
 * Walks three settings pages through the launcher. It picks the second theme preset, turns click
 * GUI hints off on the main settings page, and on the configs page creates a new profile and
 * renames it by typing. It then checks the active theme, the hints flag and the profile file, and
 * that switching tabs closed the modules menu.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.config.io.ConfigFilePaths;
import dev.loki.lovisual.features.gui.clickgui.layout.ClickGuiLaunch;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiTabState;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsPagesTest {
    @Test
    void themeCardSelectsMainSettingChangesAndProfileIsSavedAndRenamed() throws Exception {
        // The category column of the menu centred in 960 x 540: rows at x 52..104 from y 100.
        String out = ClickGuiLaunch.launch("key RIGHT_SHIFT\nframe 20\nclick 490 528\nframe 30\n"
                + "click 279 284.5\nframe 5\nclick 440 195\nframe 5\n"                  // Themes: second preset card
                + "click 279 323.5\nframe 5\nclick 340 243\nframe 5\nclick 440 190\nframe 5\n" // Main settings: Utility, hints
                + "click 279 391.5\nframe 5\nclick 315 185\nframe 5\nclick 340 207\n"  // Configs: New profile, its name
                + "key BACKSPACE\n".repeat(7) + "type Main\nkey ENTER\nframe\nquit\n");

        // Preset index 1, the second card, is now the current theme.
        assertEquals(Themes.presetEntries().get(1).getId(), Theme.currentId(), out);
        assertFalse(ClickGuiTabState.currentTabs().getFirst().section().isVisible(), "the modules menu left by the tab switch closed");
        assertFalse(MainConfig.get().isClickGuiHintsEnabled());
        // Seven backspaces cleared the seven letters of the default "Profile" before "Main" was
        // typed and Enter confirmed it, so only profiles/Main.json exists.
        assertTrue(Files.isRegularFile(ConfigFilePaths.root().resolve("profiles/Main.json")));
        assertFalse(Files.exists(ConfigFilePaths.root().resolve("profiles/Profile.json")));
    }
}
