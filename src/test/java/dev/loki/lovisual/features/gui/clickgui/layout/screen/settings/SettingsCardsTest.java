package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.features.gui.clickgui.layout.ClickGuiLaunch;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsCardsTest {
    /** The first HUD card of the 800 x 500 menu centred in 1920 x 1080 (the settings tab's pill is at 490 528). */
    private static final String FIRST_CARD = "click 365 200";
    /** The side panel's "this widget only" preview pill. */
    private static final String PREVIEW_PILL = "click 761 182";

    @Test
    void searchFiltersTheCardsAndACardTogglesItsWidgetAndOpensItsSettings() throws Exception {
        String out = ClickGuiLaunch.launch("key RIGHT_SHIFT\nframe 20\nclick 490 528\nframe 30\n"
                // The first card's (chat's) panel: rows 14 high from y 199.2, 4 apart; the lower half of the second, a switch.
                + FIRST_CARD + " 1\nframe 40\nclick 758 215.5\nkey ESCAPE\nframe 10\n"
                // The header search field: a query matching no card leaves nothing to click.
                + "click 640 160\ntype zzzz\nframe\n" + FIRST_CARD + "\n" + "key BACKSPACE\n".repeat(4)
                + "type fps\nframe\n" + FIRST_CARD + "\nframe\n" + FIRST_CARD + " 1\nframe 10\n"
                + PREVIEW_PILL + "\nframe\nkey ESCAPE\nframe 60\nquit\n");

        assertTrue(DraggableHudElementRegistry.isEnabled("fps"), out);
        assertFalse(BetterChat.get().hideVanilla(), out);
        String first = MenuSettingsResolver.buildCards(MenuScreen.Category.HUD).getFirst().getId();
        assertFalse(DraggableHudElementRegistry.isEnabled(first.substring("hud:".length())), "the filtered-out card kept its state");
        // The pill narrowed the HUD preview to the widget; closing the GUI shows every widget again.
        assertNull(RegistryState.editorWidgetId);
        assertFalse(DraggableHudElementRegistry.isForceVisible());
    }
}
