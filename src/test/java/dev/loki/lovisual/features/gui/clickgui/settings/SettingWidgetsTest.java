/*
 * Puts single setting widgets through one render and then sends clicks and keys straight to them,
 * checking the value each one changes. The widgets covered are boolean, slider, mode, text field,
 * key bind, surface style swatches, and the theme colours the skin reads. A click GUI is opened
 * once for the class through the module manager, so the keyboard handler and editor manager act as
 * they do with the GUI open. The shared owner counts saves. Each widget is drawn before it is
 * clicked, because render computes the layouts the clicks hit.
 */
package dev.loki.lovisual.features.gui.clickgui.settings;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.util.input.KeyManager;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;
import dev.loki.lovisual.features.gui.clickgui.settings.core.SettingFactory;
import dev.loki.lovisual.config.style.StyleConfig;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyboardHandler;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreen;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.FunctionBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.bool.BooleanSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.mode.ModeSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.features.gui.clickgui.settings.slider.SliderSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.text.TextSetting;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.modules.misc.ClickGui;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Setting widgets drawn in a 200 wide row at the origin (the cursor away), then clicked and typed into. */
class SettingWidgetsTest {
    /**
     * Counts saveConfig calls on OWNER across all tests, so a test compares against a value read
     * before it acts.
     */
    private static int saves;
    /**
     * The parent every widget reports to; saving only bumps the counter.
     */
    private static final SettingOwner OWNER = new SettingOwner() {
        @Override
        public String name() {
            return "test";
        }

        @Override
        public void saveConfig() {
            saves++;
        }
    };

    @BeforeAll
    static void openClickGui() throws Exception {
        // Set first, so configs touched by the tests land in a temporary directory.
        System.setProperty("fabric.gameDir", Files.createTempDirectory("clickgui-widgets").toString());
        new Minecraft();
        // Lifecycle activated and the click GUI module registered and enabled, so the input paths
        // used below run with an open click GUI.
        Lifecycle.activate();
        ModuleManager.register(new ClickGui());
        ModuleManager.get("clickgui").setEnabled(true);
    }

    private static <T extends Setting> T drawn(T setting) {
        // Set before render, so a changed value has an owner to save through.
        setting.setParent(OWNER);
        Renderer2D.COLOR.begin();
        setting.render(0f, 0f, 200f, -1f, -1f);
        // Flushes the click GUI's queued draws before the colour batch renders.
        ClickGuiRenderer.flushRenderer();
        Renderer2D.COLOR.render();
        return setting;
    }

    @Test
    void aClickOnABooleanRowFlipsItAndSaves() {
        BooleanValue value = new BooleanValue("Sprint", false);
        int before = saves;
        // (100, 25) lies inside the row and button 0 is the left button, so the value flips to
        // true and one save is counted.
        drawn(new BooleanSetting("Sprint", value)).mouseClicked(100, 25, 0);
        assertTrue(value.get());
        assertEquals(before + 1, saves);
        // A fresh widget on the same value, clicked with button 1.
        drawn(new BooleanSetting("Sprint", value)).mouseClicked(100, 25, 1);
        assertTrue(value.get(), "only the left button flips it");
    }

    @Test
    void pressingOnTheSliderTrackSetsTheValueFromTheCursor() {
        NumberValue<Float> value = new NumberValue<>("Range", 1f, 0f, 10f);
        SliderSetting<Float> slider = drawn(new SliderSetting<>("Range", value));
        // The track runs from 6 to 194 at the bottom of the 40 high row.
        slider.mouseClicked(100, 29, 0);
        slider.mouseReleased(100, 29, 0);
        // The track spans 6 to 194, so x 100 is (100 - 6) / 188 = 0.5 of the range 0 to 10, which
        // is 5.
        assertEquals(5f, value.get(), 0.01f);
        slider.mouseClicked(100, 29, 0);
        // Released at 500, beyond the track's end at 194, the value clamps to 10.
        slider.mouseReleased(500, 29, 0);
        assertEquals(10f, value.get(), 0.01f, "dragged past the end it stops at the maximum");
    }

    @Test
    void aClickOnAnOptionSelectsIt() {
        ModeValue value = new ModeValue("Mode", "Fast", "Fast", "Slow");
        ModeSetting mode = drawn(new ModeSetting("Mode", value));
        // optionLayouts is filled by the render inside drawn; index 1 is "Slow".
        ModeSetting.OptionLayout slow = mode.ui().optionLayouts.get(1);
        mode.mouseClicked(slow.x() + slow.w() / 2, slow.y() + 2, 0);
        assertEquals("Slow", value.get());
    }

    @Test
    void aTextFieldTakesTypingAndEnterStoresIt() {
        StringValue value = new StringValue("Name", "ab");
        TextSetting text = drawn(new TextSetting("Name", value));
        // The field is the lower part of the row.
        text.mouseClicked(100, 35, 0);
        // The click at (100, 35) focused the field, so typing goes to it.
        ClickGuiKeyboardHandler.onCharTyped('c');
        // 259 is GLFW Backspace: "abc" becomes "ab", and the next character makes "abd".
        ClickGuiKeyboardHandler.onKey(259, 0, 1, 0);
        ClickGuiKeyboardHandler.onCharTyped('d');
        assertEquals("ab", value.get(), "nothing is stored while typing");
        // 257 is Enter, which stores the field's text in the value.
        ClickGuiKeyboardHandler.onKey(257, 0, 1, 0);
        assertEquals("abd", value.get());
    }

    @Test
    void aClickOnABindChipListensAndTheReleasedComboBecomesTheBind() {
        KeyBindValue value = new KeyBindValue("Boost", "NONE");
        FunctionBindSetting bind = drawn(new FunctionBindSetting("Boost", value, BindMode.PRESS));
        // (185, 19) is at the row's right end, on the chip, and starts listening for keys.
        bind.mouseClicked(185, 19, 0);
        assertTrue(ClickGuiEditorManager.isBlockingModuleKeybinds(), "module binds wait while a bind is captured");
        // 341 is GLFW Left Control and 66 is B; the last argument is 1 for press and 0 for
        // release.
        assertTrue(ClickGuiKeyboardHandler.onKey(341, 0, 1, 0), "the key goes to the bind");
        ClickGuiKeyboardHandler.onKey(66, 0, 1, 0);
        // B is released while Control is still down, so the bind is not yet submitted.
        ClickGuiKeyboardHandler.onKey(66, 0, 0, 0);
        assertEquals("NONE", value.get(), "a key is still held");
        // Releasing the last held key submits the combo as LEFT_CONTROL+B.
        ClickGuiKeyboardHandler.onKey(341, 0, 0, 0);
        assertEquals("LEFT_CONTROL+B", value.get());

        // A single key is submitted when the screen sees it released.
        bind.mouseClicked(185, 19, 0);
        // A screen object receives the key events here, as in the game, and passes them on to the
        // listening chip.
        ClickGuiScreen screen = new ClickGuiScreen();
        // 75 is K; press then release submits a single key.
        screen.keyPressed(new KeyEvent(75, 0, 0));
        screen.keyReleased(new KeyEvent(75, 0, 0));
        assertEquals("K", value.get());
    }

    @Test
    void theSurfaceStyleRowIsLabelledAndItsSwatchesSelectAStyle() {
        // Widgets built from the style config's own definitions, so the row carries that config's
        // id and label.
        List<Setting> style = SettingFactory.fromDefs(StyleConfig.get().getSettingDefs());
        ModeSetting surface = (ModeSetting) style.stream().filter(s -> s.getId().equals("surfacestyle")).findFirst().orElseThrow();
        surface.setParent(StyleConfig.get());
        Renderer2D.COLOR.begin();
        surface.render(0f, 0f, 200f, -1f, -1f);
        ClickGuiRenderer.flushRenderer();
        Renderer2D.COLOR.render();

        assertEquals("Surface style", surface.getDisplayName());
        // Swatch index 2 is expected to be FLAT.
        ModeSetting.SwatchLayout flat = surface.ui().swatchLayouts.get(2);
        surface.mouseClicked(flat.x() + flat.w() / 2, flat.y() + flat.h() / 2, 0);
        assertEquals(SurfaceStyle.FLAT, StyleConfig.get().style());

        // A key bound to the style cycle in the click GUI cycles it at once (back in the game).
        Minecraft.getInstance().gui.setScreen(null);
        // The style config's first bind row, which drives the style cycle.
        FunctionBindSetting cycle = (FunctionBindSetting) style.stream().filter(s -> s instanceof FunctionBindSetting).findFirst().orElseThrow();
        cycle.setParent(StyleConfig.get());
        // Binds the cycle to K.
        cycle.onKeySelected("K");
        // K (75) is held through one KeyManager update and then released, so the cycle key check
        // that follows sees a press.
        Minecraft.getInstance().getWindow().keysDown.add(75);
        KeyManager.update();
        Minecraft.getInstance().getWindow().keysDown.remove(75);
        assertTrue(StyleConfig.get().handleCycleKey());
        // From FLAT the cycle moves on to OUTLINE.
        assertEquals(SurfaceStyle.OUTLINE, StyleConfig.get().style());
    }

    @Test
    void aThemeSwitchChangesTheColoursTheWidgetsRead() throws InterruptedException {
        Theme.setTheme("noir");
        // Waits 400 ms after each switch before syncTheme copies the theme's colours into the
        // skin.
        Thread.sleep(400);
        UnifiedSettingsSkin.syncTheme();
        assertEquals(Theme.theme().accent(), UnifiedSettingsSkin.ACCENT);
        int noir = UnifiedSettingsSkin.ACCENT;
        Theme.setTheme("mint");
        Thread.sleep(400);
        UnifiedSettingsSkin.syncTheme();
        // Only inequality is checked, which depends on noir and mint having different accents.
        assertFalse(noir == UnifiedSettingsSkin.ACCENT);
    }
}
