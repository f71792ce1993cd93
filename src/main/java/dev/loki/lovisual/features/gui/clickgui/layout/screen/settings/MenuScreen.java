/*
 * Acts as one ClickGUI section by forwarding each lifecycle, render and input call to helper
 * objects that all work on a single shared MenuScreenState. Selection and deselection only flip
 * state.openTarget, and deselection also closes the settings panel. Visibility is read back from
 * the state. The renderer gets the same layout instance the screen holds. Mouse release and scroll
 * report state.isInteractive(), not whether the input helper acted on the event.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.features.gui.clickgui.sections.ClickGuiSection;

import java.nio.file.Path;
import java.util.List;

/**
 * The ClickGUI's settings tab: a centred window with a category column on the left (HUD and UI
 * cards, cosmetics, themes, main settings, relations, config profiles) and the chosen page.
 */
public final class MenuScreen implements ClickGuiSection {
    /**
     * Shared by every call below; all selection, panel and input changes go through this object.
     */
    private final MenuScreenState state = new MenuScreenState();
    private final MenuScreenLayout layout = new MenuScreenLayout();
    private final MenuScreenRenderer renderer = new MenuScreenRenderer(layout);
    private final MenuScreenInput input = new MenuScreenInput();

    /**
     * Pages of the category column. CategoryComponent passes each token to the SVG renderer as an
     * icon name.
     */
    public enum Category {
        HUD("HUD", "columns-3-cog"),
        UI("UI", "toggle-right"),
        COSMETICS("Cosmetics", "package"),
        THEMES("Themes", "folder-cog"),
        MAIN_SETTINGS("Main settings", "check"),
        RELATIONS("Relations", "user-check"),
        CONFIGS("Configs", "folder");

        private final String title;
        private final String token;

        Category(String title, String token) {
            this.title = title;
            this.token = token;
        }

        public String title() {
            return title;
        }

        /** The SVG icon drawn beside the title. */
        public String token() {
            return token;
        }

        /** True when the token is a glyph of the "Icons" font; these categories use SVG icons. */
        public boolean iconToken() {
            return false;
        }

        public boolean svgIcon() {
            // True for every category, so CategoryComponent always draws the token as an SVG.
            return true;
        }
    }

    @Override
    public void onSelected() {
        state.openTarget = true;
    }

    public void closeSettingsPanel() {
        state.settingsPanel.close();
    }

    @Override
    public void onDeselected() {
        state.openTarget = false;
        state.settingsPanel.close();
    }

    @Override
    public void render(float areaX, float areaY, float areaW, float areaH, float mouseX, float mouseY) {
        renderer.render(state, areaX, areaY, areaW, areaH, mouseX, mouseY);
    }

    @Override
    public boolean isVisible() {
        return state.isVisible();
    }

    @Override
    public boolean mousePressed(float mx, float my, int button) {
        return input.mouseClicked(state, mx, my, button);
    }

    @Override
    public boolean mouseReleased(float mx, float my, int button) {
        input.mouseReleased(state, mx, my, button);
        return state.isInteractive();
    }

    @Override
    public boolean mouseScrolled(float mx, float my, double delta) {
        input.mouseScrolled(state, mx, my, delta);
        return state.isInteractive();
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        return input.charTyped(state, c, modifiers);
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        return input.keyPressed(state, key, scancode, modifiers);
    }

    @Override
    public boolean onFilesDrop(List<Path> paths) {
        return input.onFilesDrop(state, paths);
    }
}
