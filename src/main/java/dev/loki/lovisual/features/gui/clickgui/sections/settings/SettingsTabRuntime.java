package dev.loki.lovisual.features.gui.clickgui.sections.settings;

import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorScreen;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.MenuScreen;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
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

    /** Leaves the GUI editor (and the widget's settings it shows) for the ClickGUI screen. */
    public static void closeGuiEditor() {
        if (ClientScreen.current() instanceof ClickGuiEditorScreen) {
            section().closeSettingsPanel();
            ClientScreen.show(Minecraft.getInstance(), ClickGuiScreenManager.ensureMainScreen());
        }
    }

    /**
     * The quick-settings popup takes the press while open; else the settings panel; a press that
     * misses it lands on the HUD: the left button drags the widget under it, the right one opens
     * its quick settings.
     */
    public static void handleEditorMouseButton(float mx, float my, int button, boolean pressed) {
        float hx = hud(mx), hy = hud(my);
        if (!pressed) {
            HudQuickSettings.release();
            RegistryDragSession.stopDragging();
            section().mouseReleased(mx, my, button);
            return;
        }
        if (HudQuickSettings.isOpen()) {
            if (HudQuickSettings.contains(hx, hy)) HudQuickSettings.click(hx, hy);
            else HudQuickSettings.close();
            return;
        }
        if (section().mousePressed(mx, my, button)) return;
        DraggableHudElement hit = null;
        for (DraggableHudElement w : DraggableHudElementRegistry.getWidgets()) {
            if (w.isEnabled() && hx >= w.getX() && hx <= w.getX() + w.getWidth() && hy >= w.getY() && hy <= w.getY() + w.getHeight()) hit = w;
        }
        if (hit == null || hit.mouseClicked(hx, hy, button)) return;
        if (button == 0) RegistryDragSession.startDragging(hit, hx, hy);
        else if (button == 1) HudQuickSettings.open(hit, hx, hy, screen(true), screen(false));
    }

    public static void handleEditorMouseScroll(float mx, float my, double delta) {
        section().mouseScrolled(mx, my, delta);
    }

    /** Drags the held widget, or the popup's slider. */
    public static void handleEditorMouseMove(float mx, float my) {
        HudQuickSettings.drag(hud(mx));
        RegistryDragSession.dragTo(hud(mx), hud(my), (int) screen(true), (int) screen(false));
    }

    /** Click GUI units (the editor's mouse) to HUD units. */
    private static float hud(float gui) {
        var window = Minecraft.getInstance().getWindow();
        return gui * ClickGuiRenderer.guiScale(window.getWidth(), window.getHeight()) / HudScale.scale(window.getWidth(), window.getHeight());
    }

    /** The screen's width or height in HUD units. */
    private static float screen(boolean width) {
        var window = Minecraft.getInstance().getWindow();
        return width ? HudScale.virtualWidth(window.getWidth(), window.getHeight()) : HudScale.virtualHeight(window.getWidth(), window.getHeight());
    }
}
