/*
 * Converts window mouse events into click GUI coordinates stored in ClickGuiRenderer.mouseX and
 * mouseY, then routes them to whichever overlay or section should get them. Every public entry
 * point calls updateMouse first, so the stored position is current even when the event is later
 * dropped. Moves are forwarded to every open overlay. Buttons and scrolls go through a priority
 * chain where the first match returns: bind capture, text editor, protocol heuristics editor, tab
 * bar (presses only), picker, then the active section. The editor variants skip the lifecycle gate
 * and consider only bind capture, the text editor and the settings tab runtime.
 */
package dev.loki.lovisual.features.gui.clickgui.input;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiLifecycle;
import dev.loki.lovisual.features.gui.clickgui.sections.settings.SettingsTabRuntime;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiTabBar;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiTabState;

/* routes mouse events to active editor/section */
public final class ClickGuiInputHandler {

    private ClickGuiInputHandler() {}

    /* GUI-scaled coordinates (multiplied by the window's GUI scale) */

    public static void onMouseMove(double x, double y) {
        // There is no early return, so a move reaches the picker, the protocol heuristics editor
        // and the text editor whenever each is open.
        updateMouse(x, y, false);
        if (ClickGuiRenderer.picker != null) ClickGuiRenderer.picker.handleMouseMove(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY);
        if (ClickGuiRenderer.protocolHeuristicsEditor != null) ClickGuiRenderer.protocolHeuristicsEditor.handleMouseMove(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY);
        if (ClickGuiRenderer.textEditor != null) ClickGuiRenderer.textEditor.handleMouseMove(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY);
    }

    public static void onMouseButton(double x, double y, int button, boolean pressed) {
        // Passing false makes updateMouse multiply by the window's GUI scale rather than by the
        // framebuffer to scaled size ratio.
        updateMouse(x, y, false);
        handleMouseButton(button, pressed);
    }

    public static void onMouseScroll(double x, double y, double delta) {
        updateMouse(x, y, false);
        handleMouseScroll(delta);
    }

    /* scaled coordinates (mapped via framebuffer / scaled size ratio) */

    public static void onMouseMoveScaled(double x, double y) {
        updateMouse(x, y, true);
        if (ClickGuiRenderer.picker != null) ClickGuiRenderer.picker.handleMouseMove(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY);
        if (ClickGuiRenderer.protocolHeuristicsEditor != null) ClickGuiRenderer.protocolHeuristicsEditor.handleMouseMove(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY);
        if (ClickGuiRenderer.textEditor != null) ClickGuiRenderer.textEditor.handleMouseMove(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY);
    }

    public static void onMouseButtonScaled(double x, double y, int button, boolean pressed) {
        updateMouse(x, y, true);
        handleMouseButton(button, pressed);
    }

    public static void onMouseScrollScaled(double x, double y, double delta) {
        updateMouse(x, y, true);
        handleMouseScroll(delta);
    }

    /* editor variants */

    public static void onEditorMouseMoveScaled(double x, double y) {
        updateMouse(x, y, true);
        // Only the settings tab runtime sees editor moves; the picker and the other overlays are
        // not notified here.
        if (ClickGuiTabState.isSettingsTabActive()) SettingsTabRuntime.handleEditorMouseMove(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY);
    }

    public static void onEditorMouseButtonScaled(double x, double y, int button, boolean pressed) {
        updateMouse(x, y, true);
        // Unlike handleMouseButton, this path has no isInputReady check, and an active bind
        // capture takes the event before the text editor.
        if (ClickGuiRenderer.waitingForKey) {
            if (pressed) ClickGuiKeyBindManager.addPendingMouseButton(button);
            else ClickGuiKeyBindManager.onMouseReleased(button);
        } else if (ClickGuiRenderer.textEditor != null) {
            if (pressed) ClickGuiRenderer.textEditor.handleMouseDown(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
            else ClickGuiRenderer.textEditor.handleMouseUp(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
        } else if (ClickGuiTabState.isSettingsTabActive()) {
            SettingsTabRuntime.handleEditorMouseButton(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button, pressed);
        }
    }

    public static void onEditorMouseScrollScaled(double x, double y, double delta) {
        updateMouse(x, y, true);
        // The sound plays for any nonzero delta before routing, even when neither target below
        // consumes the scroll.
        if (delta != 0) dev.loki.lovisual.util.wav.util.ClickGuiSounds.scroll();
        if (ClickGuiRenderer.textEditor != null) {
            ClickGuiRenderer.textEditor.scroll(delta);
        } else if (ClickGuiTabState.isSettingsTabActive()) {
            SettingsTabRuntime.handleEditorMouseScroll(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, delta);
        }
    }

    /* shared dispatch */

    private static void handleMouseButton(int button, boolean pressed) {
        // Events before the GUI reports input ready are dropped, though updateMouse has already
        // stored the position.
        if (!ClickGuiLifecycle.isInputReady()) return;
        // In bind mode a press adds the button to the combination and a release may complete the
        // bind; nothing else sees the event.
        if (ClickGuiRenderer.waitingForKey) {
            if (pressed) ClickGuiKeyBindManager.addPendingMouseButton(button);
            else ClickGuiKeyBindManager.onMouseReleased(button);
            return;
        }
        if (ClickGuiRenderer.textEditor != null) {
            if (pressed) ClickGuiRenderer.textEditor.handleMouseDown(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
            else ClickGuiRenderer.textEditor.handleMouseUp(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
            return;
        }
        if (ClickGuiRenderer.protocolHeuristicsEditor != null) {
            if (pressed) ClickGuiRenderer.protocolHeuristicsEditor.handleMouseDown(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
            else ClickGuiRenderer.protocolHeuristicsEditor.handleMouseUp(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
            return;
        }
        // The tab bar is checked only on press and only after the editors, so an open editor
        // blocks tab switching; a handled tab click stops before the picker and section.
        if (pressed && ClickGuiTabBar.handleTabClick(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY)) return;
        if (ClickGuiRenderer.picker != null) {
            if (pressed) ClickGuiRenderer.picker.handleMouseDown(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
            else ClickGuiRenderer.picker.handleMouseUp(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
            return;
        }
        // With no overlay open, the active section receives the event, release and press mapping
        // to mouseReleased and mousePressed.
        if (!pressed) {
            ClickGuiTabState.getActiveSection().mouseReleased(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
        } else {
            ClickGuiTabState.getActiveSection().mousePressed(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, button);
        }
    }

    private static void handleMouseScroll(double delta) {
        if (!ClickGuiLifecycle.isInputReady()) return;
        // The sound only plays once input is ready and the delta is nonzero.
        if (delta != 0) dev.loki.lovisual.util.wav.util.ClickGuiSounds.scroll();
        // Scroll priority differs from buttons: bind mode is not checked and the tab bar is not
        // involved.
        if (ClickGuiRenderer.textEditor != null) {
            ClickGuiRenderer.textEditor.scroll(delta);
            return;
        }
        if (ClickGuiRenderer.protocolHeuristicsEditor != null) {
            ClickGuiRenderer.protocolHeuristicsEditor.scroll(delta);
            return;
        }
        if (ClickGuiRenderer.picker != null) {
            ClickGuiRenderer.picker.scroll(delta);
            return;
        }
        ClickGuiTabState.getActiveSection().mouseScrolled(ClickGuiRenderer.mouseX, ClickGuiRenderer.mouseY, delta);
    }

    /* converts incoming coordinates to framebuffer space, then divides by the ClickGUI scale */
    private static void updateMouse(double x, double y, boolean fromScaledCoords) {
        // Without a client or window there is nothing to scale by, so the raw coordinates are
        // stored unchanged.
        if (net.minecraft.client.Minecraft.getInstance() == null
                || net.minecraft.client.Minecraft.getInstance().getWindow() == null) {
            ClickGuiRenderer.mouseX = (float) x;
            ClickGuiRenderer.mouseY = (float) y;
            return;
        }
        if (fromScaledCoords) {
            double scaledW = net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScaledWidth();
            double scaledH = net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScaledHeight();
            double fbW = net.minecraft.client.Minecraft.getInstance().getWindow().getWidth();
            double fbH = net.minecraft.client.Minecraft.getInstance().getWindow().getHeight();

            // The factor is framebuffer size over scaled size, falling back to the GUI scale when
            // the scaled size is zero to avoid dividing by zero. Example: fbW 1920 and scaledW 960
            // give sx 2, so x 100 becomes fbX 200.
            double sx = scaledW > 0 ? (fbW / scaledW) : net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScale();
            double sy = scaledH > 0 ? (fbH / scaledH) : net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScale();
            double fbX = x * sx;
            double fbY = y * sy;
            // ClickGuiRenderer.guiScale derives the click GUI's own scale from the framebuffer
            // size, independent of the window's GUI scale.
            float uiScale = ClickGuiRenderer.guiScale((int) fbW, (int) fbH);
            // Framebuffer pixels divided by the ClickGUI scale give GUI units. Example: fbX = 200
            // with uiScale 1 gives mouseX = 200.
            ClickGuiRenderer.mouseX = (float) (fbX / uiScale);
            ClickGuiRenderer.mouseY = (float) (fbY / uiScale);
            return;
        }

        // Here the window's GUI scale is the factor directly. Example: x 50 at scale 3 gives fbX
        // 150; with uiScale 1.5, mouseX becomes 100.
        double scale = net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScale();
        double fbW = net.minecraft.client.Minecraft.getInstance().getWindow().getWidth();
        double fbH = net.minecraft.client.Minecraft.getInstance().getWindow().getHeight();
        double fbX = x * scale;
        double fbY = y * scale;
        float uiScale = ClickGuiRenderer.guiScale((int) fbW, (int) fbH);
        ClickGuiRenderer.mouseX = (float) (fbX / uiScale);
        ClickGuiRenderer.mouseY = (float) (fbY / uiScale);
    }
}
