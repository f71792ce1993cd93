package dev.loki.lovisual.features.gui.clickgui.sections.settings;

import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorScreen;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.MenuScreen;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;

/**
 * Runtime of the settings tab: owns its section (built on first use, dropped with the cached
 * screens) and the GUI-editor mode hosted by {@link ClickGuiEditorScreen}, whose input goes to the
 * section.
 */
public final class SettingsTabRuntime {
    private static MenuScreen section;

    private SettingsTabRuntime() {
    }

    public static MenuScreen section() {
        if (section == null) section = new MenuScreen();
        return section;
    }

    public static void clearScreens() {
        section = null;
    }

    /** Leaves the GUI editor for the ClickGUI screen. */
    public static void closeGuiEditor() {
        if (ClientScreen.current() instanceof ClickGuiEditorScreen) {
            ClientScreen.show(Minecraft.getInstance(), ClickGuiScreenManager.ensureMainScreen());
        }
    }

    public static void handleEditorMouseButton(float mx, float my, int button, boolean pressed) {
        if (pressed) section().mousePressed(mx, my, button);
        else section().mouseReleased(mx, my, button);
    }

    public static void handleEditorMouseScroll(float mx, float my, double delta) {
        section().mouseScrolled(mx, my, delta);
    }
}
