package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.features.gui.clickgui.layout.ClickGuiLaunch;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ThemesPageTest {
    /** Add (bottom left of the Themes page), the editor preview's Save, then Delete beside Add and Edit. */
    private static final String ADD_AND_SAVE = "click 315 380\nframe 20\nclick 535 330\nframe 10\n";

    @Test
    void twoCustomThemesAreAddedAndTheShownOneIsDeleted() throws Exception {
        String out = ClickGuiLaunch.launch("key RIGHT_SHIFT\nframe 20\nclick 490 528\nframe 30\nclick 279 284.5\nframe 5\n"
                + ADD_AND_SAVE + ADD_AND_SAVE + "click 455 380\nframe\n"
                + "click 577 159\nframe\nquit\n");   // the header's "ClickGUI" pill, left of the search field

        assertEquals(1, Themes.customEntries().size(), out);
        // Deleting the shown custom theme falls back to the default preset.
        assertEquals("amber", Theme.currentId());
        assertFalse(ClickGuiSearch.isActive(), "the pill, not the search field, took the click");
    }
}
