/*
 * Opens the click GUI in a joined world with one spawned player and goes to the Relations page. It
 * adds two friends, one typed into the name field and one chosen from the online player picker,
 * then checks both names are on the friends list.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.features.gui.clickgui.layout.ClickGuiLaunch;
import dev.loki.lovisual.features.relations.PlayerRelations;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class RelationsPageTest {
    @Test
    void aTypedNickAndAPickedOnlinePlayerJoinTheFriendsList() throws Exception {
        // Spawning Aaron at 3 64 3 gives the picker an online player for its first row.
        String out = ClickGuiLaunch.launch("join\nspawn player Aaron 3 64 3\nkey RIGHT_SHIFT\nframe 20\nclick 490 528\nframe 30\n"
                + "click 279 352.5\nframe 5\n"                                    // Relations (friends list)
                + "click 590 185\ntype Steve_1\nkey ENTER\nframe\n"            // the name field, Enter adds
                + "click 536 185\nframe 20\nclick 440 229\nframe\nquit\n");    // user icon: picker, first row

        assertTrue(PlayerRelations.get().isFriend("Steve_1"), out);
        assertTrue(PlayerRelations.get().isFriend("Aaron"), out);
    }
}
