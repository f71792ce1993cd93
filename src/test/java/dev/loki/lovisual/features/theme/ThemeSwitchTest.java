/*
 * Checks theme switching: colours blend over time to the new preset, the chosen id is stored, and
 * an unknown id falls back to amber. Further tests check that a stored id is applied again at
 * start, that colour text converts both ways, and that a broken custom entry leaves the other
 * custom themes readable.
 */
package dev.loki.lovisual.features.theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

class ThemeSwitchTest {

    @Test
    void switchBlendsToTheNewColoursAndUnknownIdsFallBackToAmber() throws InterruptedException {
        Theme.setTheme("amber");
        // Each 400 ms wait lets a blend finish before the next step, and the 60 ms wait catches
        // the colour mid-blend, so these tests depend on the blend's length.
        Thread.sleep(400);
        Theme.setTheme("noir");
        // Mid-transition the colour is neither the old nor the new one.
        Thread.sleep(60);
        assertNotEquals(ThemePresets.NOIR.windowBg(), Theme.theme().windowBg());
        Thread.sleep(400);
        assertEquals(ThemePresets.NOIR, Theme.theme());
        assertEquals("noir", Themes.STORE.getCurrentId());
        // The Theme colour mode (projectile trails' default) takes the current accent, not the fixed colour.
        assertEquals(ThemePresets.NOIR.accent() & 0xFFFFFF,
                AnimatedRenderColors.resolve(AnimatedRenderColors.Mode.THEME, 1, 0, 0xFF123456, 0, false) & 0xFFFFFF);

        Theme.setTheme("no-such-theme");
        Thread.sleep(400);
        assertEquals("amber", Theme.currentId());
        assertEquals(ThemePresets.AMBER.accent(), Theme.theme().accent());
    }

    @Test
    void theStoredPresetIsShownAgainAtStart() {
        Themes.STORE.setCurrentId("mint");
        Theme.applyFromStore();
        assertEquals("mint", Theme.currentId());
    }

    @Test
    void colourTextRoundTrips() {
        assertEquals("#FF102030", Themes.colorString(0xFF102030));
        // Six hex digits get a full alpha byte, eight digits keep the alpha given, and unparseable
        // text returns the fallback argument.
        assertEquals(0xFF102030, Themes.colorValue("#102030", 0));
        assertEquals(0x80102030, Themes.colorValue("#80102030", 0));
        assertEquals(7, Themes.colorValue("bad", 7));
    }

    @Test
    void aMalformedCustomThemeLeavesTheOthersLoaded() throws Exception {
        Path dir = Files.createTempDirectory("themes");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual"));
        // The broken entry is a plain string where an object is expected, next to a well-formed
        // entry.
        Files.writeString(dir.resolve("config/lovisual/themes.json"),
                "{\"custom\": {\"broken\": \"#FF000000\", \"dusk\": {\"name\": \"Dusk\", \"accent\": \"#FF102030\"}}}");
        assertEquals(0xFF102030, new ThemeStore().getById("dusk").theme().accent());
    }
}
