/*
 * Wraps one settings panel: the constructor builds a single state object and hands it to the
 * layout, chrome, renderer and input helpers, so they all read and write the same panel data. Open
 * and close calls and the query methods go to that state. Drawing goes to the renderer, and mouse
 * and key events go to the input helper. Construction order matters because each helper takes the
 * ones built before it: chrome needs layout, and the renderer needs both.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderSurface;

import java.util.List;

public final class SettingsPanelComponent {
    private final SettingsPanelState state;
    private final SettingsPanelLayout layout;
    private final SettingsPanelChrome chrome;
    private final SettingsPanelRenderer renderer;
    private final SettingsPanelInput input;

    /**
     * With no arguments the panel draws on the MODULES render surface.
     */
    public SettingsPanelComponent() {
        this(SettingRenderSurface.MODULES);
    }

    /**
     * The surface is stored in the state, and the renderer later pushes it into each setting's
     * render context.
     */
    public SettingsPanelComponent(SettingRenderSurface surface) {
        this.state = new SettingsPanelState(surface);
        this.layout = new SettingsPanelLayout(state);
        this.chrome = new SettingsPanelChrome(state, layout);
        this.renderer = new SettingsPanelRenderer(state, layout, chrome);
        this.input = new SettingsPanelInput(state, layout);
    }

    /**
     * The hudContext flag is kept in the state; while it is set, the renderer reserves header
     * space and draws the HUD mode pill.
     */
    public void open(String id, String title, List<Setting> source, boolean hudContext) {
        state.open(id, title, source, hudContext);
    }

    public void openEditor(String id, String title, List<Setting> source) {
        state.openEditor(id, title, source);
    }

    public void close() {
        state.close();
    }

    public boolean isActive() {
        return state.isActive();
    }

    public boolean shouldMaskMenu() {
        return state.shouldMaskMenu();
    }

    public boolean blocksMenuInput() {
        return state.blocksMenuInput();
    }

    public void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float scale) {
        renderer.render(menuX, menuY, menuW, menuH, mx, my, scale);
    }

    public boolean mouseClicked(float mx, float my, int button, float scale) {
        return input.mouseClicked(mx, my, button, scale);
    }

    public boolean mouseReleased(float mx, float my, int button) {
        return input.mouseReleased(mx, my, button);
    }

    public boolean mouseScrolled(float mx, float my, double amount) {
        return input.mouseScrolled(mx, my, amount);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return input.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char chr, int modifiers) {
        return input.charTyped(chr, modifiers);
    }
}
