/*
 * Adds, rejects, activates, pins and deletes offline accounts through the shared AccountConfig. It
 * then builds fresh instances from the saved file to check that order, pin state and active
 * session survive a restart. The game directory is set before the client accessor is made, so both
 * use the temporary folder.
 */
package dev.loki.lovisual.features.account;

import dev.loki.lovisual.features.gui.mainmenu.alt.AltAccountOps;
import dev.loki.lovisual.util.session.AccessorClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AccountConfigTest {
    @TempDir
    static Path gameDir;
    static AccessorClient mc;

    @BeforeAll
    static void start() {
        System.setProperty("fabric.gameDir", gameDir.toString());
        mc = new AccessorClient();
    }

    /** A second instance reads the saved file, as the next start of the game does. */
    static AccountConfig restart() throws Exception {
        // The constructor is private, so reflection makes a second instance, separate from get(),
        // that reads what the first one saved.
        Constructor<AccountConfig> c = AccountConfig.class.getDeclaredConstructor();
        c.setAccessible(true);
        AccountConfig cfg = c.newInstance();
        // This is the call that puts the saved active account's name back on the client's user.
        cfg.applyActiveSession();
        return cfg;
    }

    static List<String> names(AccountConfig cfg) {
        return cfg.getSortedAccounts().stream().map(AccountEntry::getName).toList();
    }

    @Test
    void offlineAccountIsAddedActivatedPinnedDeletedAndKeptAcrossRestart() throws Exception {
        AccountConfig cfg = AccountConfig.get();
        // A name with a space and "!" is refused, as is a two-character one; a refused add returns
        // null.
        assertNull(AltAccountOps.addAccount(cfg, "bad nick!"));
        assertNull(AltAccountOps.addAccount(cfg, "ab"));
        AccountEntry steve = AltAccountOps.addAccount(cfg, "Steve_01");
        // The duplicate check ignores case, so "steve_01" clashes with "Steve_01".
        assertNull(AltAccountOps.addAccount(cfg, "steve_01"), "a saved name is refused in any case");

        cfg.setActiveAccount(steve);
        assertEquals("Steve_01", mc.getUser().getName());

        // The card's pin button: pinning makes the account active and puts it first.
        AccountEntry alex = AltAccountOps.addAccount(cfg, "Alex");
        alex.togglePinned();
        cfg.setActiveAccount(alex);

        AccountConfig restarted = restart();
        // Sorted order puts pinned Alex before Steve_01, although Alex was added later.
        assertEquals(List.of("Alex", "Steve_01"), names(restarted));
        assertTrue(restarted.getSortedAccounts().getFirst().isPinned());
        assertEquals("Alex", restarted.getActiveAccountName());
        assertEquals("Alex", mc.getUser().getName(), "loading restores the active account's session");

        // Index 0 of the sorted list is the pinned and active Alex.
        restarted.removeAccountBySortedIndex(0);
        assertEquals("", restarted.getActiveAccountName(), "deleting the active account clears it");
        // A further restart shows the deletion was written to the file.
        assertEquals(List.of("Steve_01"), names(restart()));
    }
}
