package dev.loki.lovisual.features.gui.clickgui.sections.settings;

import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorScreen;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.MenuScreen;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.draggable.interaction.RegistryDragSession;
import dev.loki.lovisual.features.gui.hud.draggable.quick.HudQuickSettings;
import dev.loki.lovisual.render.engine.math.HudScale;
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

    /**
     * The quick-settings popup takes the press while open; else the settings panel; a press that
     * misses it lands on the HUD: the left button drags the widget under it, the right one opens
     * its quick settings. The editor's mouse is in HUD units already.
     */
    public static void handleEditorMouseButton(float mx, float my, int button, boolean pressed) {
        if (!pressed) {
            HudQuickSettings.release();
            RegistryDragSession.stopDragging();
            section().mouseReleased(mx, my, button);
            return;
        }
        if (HudQuickSettings.isOpen()) {
            if (HudQuickSettings.contains(mx, my)) HudQuickSettings.click(mx, my);
            else HudQuickSettings.close();
            return;
        }
        if (section().mousePressed(mx, my, button)) return;
        DraggableHudElement hit = null;
        for (DraggableHudElement w : DraggableHudElementRegistry.getWidgets()) {
            if (w.isEnabled() && mx >= w.getX() && mx <= w.getX() + w.getWidth() && my >= w.getY() && my <= w.getY() + w.getHeight()) hit = w;
        }
        if (hit == null || hit.mouseClicked(mx, my, button)) return;
        if (button == 0) RegistryDragSession.startDragging(hit, mx, my);
        else if (button == 1) HudQuickSettings.open(hit, mx, my, screen(true), screen(false));
    }

    public static void handleEditorMouseScroll(float mx, float my, double delta) {
        section().mouseScrolled(mx, my, delta);
    }

    /** Drags the held widget, or the popup's slider. */
    public static void handleEditorMouseMove(float mx, float my) {
        HudQuickSettings.drag(mx);
        RegistryDragSession.dragTo(mx, my, (int) screen(true), (int) screen(false));
    }

    /** The screen's width or height in HUD units. */
    private static float screen(boolean width) {
        var window = Minecraft.getInstance().getWindow();
        return width ? HudScale.virtualWidth(window.getWidth(), window.getHeight()) : HudScale.virtualHeight(window.getWidth(), window.getHeight());
    }
}
