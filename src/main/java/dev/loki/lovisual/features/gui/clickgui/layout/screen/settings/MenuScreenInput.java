/*
 * Routes mouse, keyboard, scroll and file-drop input for the ClickGui settings screen. All state
 * lives in the shared MenuScreenState; the class keeps no fields of its own. Each handler returns
 * early unless the state is interactive. It then gives the open settings panel (and, for clicks,
 * an active theme editor preview) the first chance at the event, and otherwise dispatches on the
 * current category to that tab's component. Card and theme actions come back as values and are
 * turned here into toggles, theme changes or a newly opened settings panel.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorScreen;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.CosmeticsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.look.ThemesPage;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.ModuleComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.theme.ThemeComponent;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.theme.EditableClickGuiTheme;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.util.screen.ClientScreen;
import net.minecraft.client.Minecraft;
import org.lwjgl.glfw.GLFW;

import java.nio.file.Path;
import java.util.List;

/**
 * Routes pointer, keyboard, scroll, and drag/drop input for the ClickGui settings screen.
 */
final class MenuScreenInput {
    /**
     * Whether the key combination (Alt+H) toggles the ClickGui hints.
     */
    boolean isHintToggle(final int keyCode, final int modifiers) {
        // Alt is tested as a bit in the mask, so H with Alt plus other modifiers also matches; for
        // example, Alt+Shift+H toggles the hints as well.
        return keyCode == GLFW.GLFW_KEY_H && (modifiers & GLFW.GLFW_MOD_ALT) != 0;
    }

    /**
     * Handles pointer presses, routing them to the active menu component.
     */
    boolean mouseClicked(final MenuScreenState state, final float mx, final float my, final int button) {
        // Because && binds tighter than ||, this rejects a non-interactive state or any button
        // other than left (0) and right (1); a middle click (2) returns false.
        if (!state.isInteractive() || button != 0 && button != 1) {
            return false;
        }

        // While a theme editor is open, its preview sees the click first; if the preview consumes
        // it, the edit session ends by closing the panel, clearing the editor and resetting the
        // preview.
        if (state.activeThemeEditor != null && state.themeEditorPreview.mouseClicked(state.activeThemeEditor, mx, my, button)) {
            state.settingsPanel.close();
            state.activeThemeEditor = null;
            state.themeEditorPreview.reset();
            return true;
        }
        // The 2.0 factor is the same scale the layout applies to all menu geometry.
        if (state.settingsPanel.mouseClicked(mx, my, button, 2.0F)) return true;
        // A blocking panel swallows the click even when it missed the panel, so the tabs and lists
        // behind it never react; in the HUD editor such a click is left to the HUD widgets.
        if (state.settingsPanel.blocksMenuInput()) return !(ClientScreen.current() instanceof ClickGuiEditorScreen);

        // The search box hit area is 80x15 scaled by 2, so it is 160x30 pixels at the laid-out
        // search position.
        if (state.searchComponent.click(state.searchX, state.searchY, 80.0F * 2.0F, 15.0F * 2.0F, mx, my, button)) {
            return true;
        }

        // This returns the category under the pointer, or null when no category was hit.
        final MenuScreen.Category hit = state.categoryContainer.click(state.categoryX, state.categoryY, mx, my, 2.0F);
        if (hit != null) {
            // Switching tabs resets the scroll of every tab so the new one starts at the top;
            // clicking the already selected category keeps the scroll positions and still consumes
            // the click.
            if (hit != state.category) {
                state.category = hit;
                state.moduleComponent.resetScroll();
                state.themeComponent.resetScroll();
                state.lookSettings.resetScroll();
                state.cosmeticsComponent.resetScroll();
                state.mainSettingsComponent.resetScroll();
                state.relationsComponent.resetScroll();
                state.configProfilesComponent.resetScroll();
            }
            return true;
        }

        // On the cosmetics tab the component's answer is final, and a card's settings open through
        // the callback.
        if (state.category == MenuScreen.Category.COSMETICS) {
            return state.cosmeticsComponent.click(mx, my, button, module -> openModuleSettings(state, module));
        }

        // The themes page switch is tested before the page content, so a click on the switch never
        // reaches the list below it.
        if (state.category == MenuScreen.Category.THEMES && state.themesPageSwitch.click(mx, my, button)) {
            return true;
        }
        // Any page other than THEMES shows the look settings, which take scrollbar presses before
        // ordinary clicks.
        if (state.category == MenuScreen.Category.THEMES && state.themesPageSwitch.page() != ThemesPage.THEMES) {
            if (state.lookSettings.mousePressedScrollbar(mx, my, button)) return true;
            return state.lookSettings.mouseClicked(mx, my, button);
        }

        if (state.category == MenuScreen.Category.THEMES) {
            if (state.themeComponent.mousePressedScrollbar(mx, my, button)) return true;
            final ThemeComponent.ThemeAction action = state.themeComponent.click(mx, my, button);
            // A click that produced no theme action is left unconsumed.
            if (action == null) return false;
            handleThemeAction(state, action);
            return true;
        }
        if (state.category == MenuScreen.Category.CONFIGS) {
            if (state.configProfilesComponent.mousePressedScrollbar(mx, my, button)) return true;
            return state.configProfilesComponent.click(mx, my, button);
        }
        if (state.category == MenuScreen.Category.MAIN_SETTINGS) {
            if (state.mainSettingsComponent.mousePressedScrollbar(mx, my, button)) return true;
            return state.mainSettingsComponent.mouseClicked(mx, my, button);
        }
        if (state.category == MenuScreen.Category.RELATIONS) {
            if (state.relationsComponent.mousePressedScrollbar(mx, my, button)) return true;
            return state.relationsComponent.click(mx, my, button);
        }

        // Any category not handled above falls through to the module card list.
        if (state.moduleComponent.mousePressedScrollbar(mx, my, button)) return true;

        final ModuleComponent.CardAction action = state.moduleComponent.click(mx, my, button);
        if (action == null) return false;

        // Only toggleable cards switch on a status or left click, and a right click opens
        // settings. An action with both flags set does both: it toggles first, then opens.
        if (action.toggleable() && (action.statusClick() || action.leftClick())) {
            toggleEntry(action.getId());
        }
        if (action.rightClick()) {
            openSettings(state, action.getId());
        }
        // Every non-null card action counts as consumed, even one that toggled nothing and opened
        // nothing.
        return true;
    }

    /**
     * Forwards pointer-release input to list components and the settings panel.
     */
    void mouseReleased(final MenuScreenState state, final float mx, final float my, final int button) {
        if (!state.isInteractive()) return;
        // Releases are not filtered by category, so every component receives each release
        // whichever tab is shown.
        state.settingsPanel.mouseReleased(mx, my, button);
        state.cosmeticsComponent.mouseReleased();
        state.lookSettings.mouseReleased(mx, my, button);
        state.themeComponent.mouseReleased(button);
        state.mainSettingsComponent.mouseReleased(mx, my, button);
        state.relationsComponent.mouseReleased(button);
        state.configProfilesComponent.mouseReleased(button);
        state.moduleComponent.mouseReleased(button);
    }

    /**
     * Scrolls the panel that currently owns the pointer.
     */
    void mouseScrolled(final MenuScreenState state, final float mx, final float my, final double delta) {
        if (!state.isInteractive()) return;
        // A scroll the panel does not take is still dropped while a blocking panel is open, so the
        // list behind it stays still.
        if (state.settingsPanel.mouseScrolled(mx, my, delta)) {
            return;
        }
        if (state.settingsPanel.blocksMenuInput()) {
            return;
        }
        if (state.category == MenuScreen.Category.THEMES && state.themesPageSwitch.page() != ThemesPage.THEMES) {
            state.lookSettings.scroll(mx, my, delta);
            return;
        }
        if (state.category == MenuScreen.Category.THEMES) {
            state.themeComponent.scroll(mx, my, state.menuX, state.menuY, state.menuW, state.menuH, delta, 2.0F);
            return;
        }
        if (state.category == MenuScreen.Category.COSMETICS) {
            state.cosmeticsComponent.scroll(delta, 2.0F);
            return;
        }
        if (state.category == MenuScreen.Category.MAIN_SETTINGS) {
            state.mainSettingsComponent.scroll(mx, my, delta);
            return;
        }
        if (state.category == MenuScreen.Category.RELATIONS) {
            state.relationsComponent.scroll(mx, my, delta);
            return;
        }
        if (state.category == MenuScreen.Category.CONFIGS) {
            state.configProfilesComponent.scroll(mx, my, state.menuX, state.menuY, state.menuW, state.menuH, delta, 2.0F);
            return;
        }
        // Every category not handled above scrolls the module list.
        state.moduleComponent.scroll(mx, my, state.menuX, state.menuY, state.menuW, state.menuH, delta, 2.0F);
    }

    /**
     * Handles active keyboard shortcuts and forwards key presses to the active panel.
     */
    boolean keyPressed(final MenuScreenState state, final int keyCode, final int scanCode, final int modifiers) {
        if (!state.isInteractive()) return false;
        // Cosmetics key handling runs even before the settings panel, so it can claim a key that
        // an open panel would otherwise receive.
        if (state.category == MenuScreen.Category.COSMETICS && state.cosmeticsComponent.keyPressed(keyCode)) return true;
        if (state.settingsPanel.isActive() && state.settingsPanel.keyPressed(keyCode, scanCode, modifiers)) return true;
        // The hint toggle is checked after the panel, so a panel that consumes Alt+H keeps the
        // hints unchanged.
        if (isHintToggle(keyCode, modifiers)) {
            final MainConfig config = MainConfig.get();
            config.setClickGuiHintsEnabled(!config.isClickGuiHintsEnabled());
            return true;
        }
        if (state.category == MenuScreen.Category.MAIN_SETTINGS && state.mainSettingsComponent.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (state.category == MenuScreen.Category.CONFIGS && state.configProfilesComponent.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (state.category == MenuScreen.Category.RELATIONS && state.relationsComponent.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }

        final boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;

        // Ctrl+F only turns search on; the text itself arrives through charTyped.
        if (ctrl && keyCode == GLFW.GLFW_KEY_F) {
            ClickGuiSearch.setActive(true);
            return true;
        }

        // While search is active, every remaining key is consumed: Escape ends the search,
        // Backspace deletes a character, and all other keys are swallowed without effect.
        if (ClickGuiSearch.isActive()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                ClickGuiSearch.deactivate();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                ClickGuiSearch.backspace();
                return true;
            }
            return true;
        }

        return false;
    }

    /**
     * Routes typed characters to the active tab, then the search field, then the settings panel.
     */
    boolean charTyped(final MenuScreenState state, final char chr, final int modifiers) {
        // Typed characters go first to a text field in the current tab, then to an active search,
        // and only then to the settings panel.
        if (!state.isInteractive()) return false;
        if (state.category == MenuScreen.Category.MAIN_SETTINGS && state.mainSettingsComponent.charTyped(chr, modifiers)) {
            return true;
        }
        if (state.category == MenuScreen.Category.CONFIGS && state.configProfilesComponent.charTyped(chr, modifiers)) {
            return true;
        }
        if (state.category == MenuScreen.Category.RELATIONS && state.relationsComponent.charTyped(chr, modifiers)) {
            return true;
        }
        if (ClickGuiSearch.isActive()) {
            ClickGuiSearch.append(chr);
            return true;
        }
        return state.settingsPanel.charTyped(chr, modifiers);
    }

    /**
     * Passes dropped files to the cosmetics or the config tab.
     */
    boolean onFilesDrop(final MenuScreenState state, final List<Path> paths) {
        if (!state.isInteractive()) return false;
        if (state.category == MenuScreen.Category.COSMETICS) {
            // Drop events carry only paths, so the pointer position is read from the renderer to
            // decide where the files land.
            return state.cosmeticsComponent.onFilesDrop(paths, ClickGuiRenderer.getMouseX(), ClickGuiRenderer.getMouseY());
        }
        // Drops on tabs other than cosmetics and configs are refused.
        if (state.category != MenuScreen.Category.CONFIGS) return false;
        return state.configProfilesComponent.importDroppedFiles(paths);
    }

    /**
     * Applies a menu-level theme action to selection or editing state.
     */
    private void handleThemeAction(final MenuScreenState state, final ThemeComponent.ThemeAction action) {
        // SELECT, EDIT and DELETE need a theme id, while ADD does not; an action of a listed type
        // with a null id, or of any other type, is ignored.
        if (action.type() == ThemeComponent.ThemeActionType.SELECT && action.themeId() != null) {
            Theme.setTheme(action.themeId());
            return;
        }

        if (action.type() == ThemeComponent.ThemeActionType.ADD) {
            // A new theme starts as an editable copy built from the current theme.
            openThemeEditor(state, EditableClickGuiTheme.createFromCurrent());
            return;
        }

        if (action.type() == ThemeComponent.ThemeActionType.EDIT && action.themeId() != null) {
            openThemeEditor(state, EditableClickGuiTheme.existing(action.themeId()));
            return;
        }

        if (action.type() == ThemeComponent.ThemeActionType.DELETE && action.themeId() != null) {
            Theme.deleteCustomTheme(action.themeId());
        }
    }

    /**
     * Routes module cards through the shared toggle lookup.
     */
    private void toggleEntry(final String id) {
        MenuSettingsResolver.toggleEntry(id);
    }

    /**
     * Opens settings for a module-like card id.
     */
    private void openSettings(final MenuScreenState state, final String id) {
        // Nothing opens when the id resolves to no settings or to an empty setting list.
        final MenuSettingsResolver.ResolvedSettings resolved = MenuSettingsResolver.resolveSettings(id);
        if (resolved == null || resolved.settings().isEmpty()) {
            return;
        }
        // The panel opens before any screen switch, so it is already populated when the HUD editor
        // appears.
        state.settingsPanel.open(resolved.getId(), resolved.title(), resolved.settings(), resolved.hudContext());
        // A HUD widget's settings open the HUD editor, where the widgets are dragged.
        if (resolved.hudContext() && !(ClientScreen.current() instanceof ClickGuiEditorScreen)) {
            ClientScreen.show(Minecraft.getInstance(), new ClickGuiEditorScreen());
        }
    }

    /**
     * Opens settings for a cosmetics module.
     */
    private void openModuleSettings(final MenuScreenState state, final Module module) {
        // Cosmetics cards open their panel keyed by the module name, and they never open with HUD
        // context.
        final List<Setting> settings = CosmeticsComponent.settingsOf(module);
        if (settings.isEmpty()) {
            return;
        }
        state.settingsPanel.open(module.name(), module.getDisplayName(), settings, false);
    }

    /**
     * Opens the custom-theme editor panel.
     */
    void openThemeEditor(final MenuScreenState state, final EditableClickGuiTheme editor) {
        // A null editor leaves the current panel and editor untouched.
        if (editor == null) {
            return;
        }
        // Storing the editor makes mouseClicked route clicks to the preview first until the
        // preview ends the session.
        state.activeThemeEditor = editor;
        state.themeEditorPreview.reset();
        // Prefixing the editor id with "theme:" keeps its panel id apart from the module ids used
        // by openSettings.
        state.settingsPanel.openEditor("theme:" + editor.id(), editor.title(), editor.buildSettings());
    }
}
