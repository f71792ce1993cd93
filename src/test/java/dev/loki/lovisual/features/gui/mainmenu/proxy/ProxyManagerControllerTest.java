/*
 * Drives ProxyManagerController with clicks, typed characters and GLFW key codes on a 960 by 540
 * layout. It then builds a new ProxyConfig, as a restart would, and checks that the valid values
 * were saved.
 */
package dev.loki.lovisual.features.gui.mainmenu.proxy;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Constructor;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProxyManagerControllerTest {
    @TempDir
    static Path gameDir;

    /**
     * Each code point becomes its own character event.
     */
    static void type(ProxyManagerController c, String text) {
        text.codePoints().forEach(cp -> c.handleChar(new CharacterEvent(cp, 0)));
    }

    @Test
    void aValidProxyIsSavedAndLoadedAfterRestartABadPortIsNot() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        ProxyManagerController c = new ProxyManagerController();
        c.updateUiMetrics(null, 960, 540);
        c.loadProxy();

        // Clicks the second tab; the type read back at the end is HTTP.
        c.handleClick(c.tabX(1) + 5, c.tabY() + 5);
        c.handleClick(c.fieldX() + 5, c.fieldY(0) + 5);
        type(c, "proxy.localhost");
        // 258 is the GLFW Tab key and 257 is Enter; saving with port 99999 is refused with the
        // bad_port status.
        c.handleKey(new KeyEvent(258, 0, 0));
        type(c, "99999");
        c.handleKey(new KeyEvent(257, 0, 0));
        assertEquals("screen.lovisual.proxy_manager.status.bad_port", c.status());

        c.handleClick(c.fieldX() + 5, c.fieldY(1) + 5);
        // 259 is Backspace, which cuts the port from 99999 to 9999.
        c.handleKey(new KeyEvent(259, 0, 0));
        // handleChar returns false for a space typed into the port field.
        assertFalse(c.handleChar(new CharacterEvent(' ', 0)));
        assertFalse(c.handleClick(c.buttonX(0) + 5, c.buttonY() + 5), "save keeps the screen open");
        assertTrue(c.handleClick(c.buttonX(2) + 5, c.buttonY() + 5), "back closes it");

        // The no-argument constructor is private, so reflection is needed to create a second
        // config that loads from the same gameDir.
        Constructor<ProxyConfig> restart = ProxyConfig.class.getDeclaredConstructor();
        restart.setAccessible(true);
        ProxyConfig loaded = restart.newInstance();
        assertEquals("HTTP", loaded.type.get());
        assertEquals("proxy.localhost", loaded.host.get());
        assertEquals("9999", loaded.port.get());
    }
}
