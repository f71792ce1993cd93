package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.config.io.ConfigFilePaths;
import dev.loki.lovisual.features.gui.clickgui.layout.ClickGuiLaunch;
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
        String out = ClickGuiLaunch.launch("key RIGHT_SHIFT\nframe 20\nclick 500 517\nframe 30\n"
                + "click 78 299\nframe 5\nclick 400 120\nframe 5\n"                  // Themes: second preset card
                + "click 78 377\nframe 5\nclick 200 216\nframe 5\nclick 400 110\nframe 5\n" // Main settings: Utility, hints
                + "click 78 513\nframe 5\nclick 150 100\nframe 5\nclick 200 144\n"  // Configs: New profile, its name
                + "key BACKSPACE\n".repeat(7) + "type Main\nkey ENTER\nframe\nquit\n");

        assertEquals(Themes.presetEntries().get(1).getId(), Theme.currentId(), out);
        assertFalse(MainConfig.get().isClickGuiHintsEnabled());
        assertTrue(Files.isRegularFile(ConfigFilePaths.root().resolve("profiles/Main.json")));
        assertFalse(Files.exists(ConfigFilePaths.root().resolve("profiles/Profile.json")));
    }
}
