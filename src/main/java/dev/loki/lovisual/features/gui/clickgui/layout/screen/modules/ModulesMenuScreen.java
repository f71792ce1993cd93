/*
 * Runs the ClickGUI's modules tab: one panel per category, an open/close animation, a search
 * field, a description box and hints. Mouse and key input is routed to the panel under the cursor.
 * render advances the animations and runs the layout, which fills in each panel's rectangle, hit
 * lists and scrollbar geometry, and only then draws. The input handlers hit-test against that
 * geometry, so they act on what the last frame showed. Each panel shows either its module list or,
 * once a module is selected, that module's settings, and a click goes to the handler for whichever
 * one is showing. The most recently constructed instance is kept statically for presenceSnapshot.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyBindManager;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.MenuPresence;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuCategory;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.sections.ClickGuiSection;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderContext;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderSurface;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * The ClickGUI's modules tab: one glass panel per category. LMB on a row toggles the module, RMB
 * slides the panel to its settings page (the back row returns), MMB captures its key, E + click
 * flips its ModuleList visibility; the search button or Ctrl+F filters the rows.
 */
public final class ModulesMenuScreen implements ClickGuiSection {
    /** Port scale of the last layout, for code outside the menu. */
    public static float ACTIVE_PORT_SCALE = 2.55F;
    private static ModulesMenuScreen active;

    final List<ModulesMenuPanel> panels = new ArrayList<>();
    String descTitle;
    String descText;
    /**
     * scale multiplies pixel offsets such as the back row band, the scrollbar grab margin and the
     * scroll step.
     */
    float descAnim, areaX, areaY, areaW, areaH, screenAnim, scale = 2.55F;
    float searchX, searchY, searchW, searchH, searchAnim;
    float searchBtnX, searchBtnY, searchBtnW, searchBtnH, searchBtnHoverAnim;
    /**
     * True while the tab is selected. screenAnim eases toward it, and isVisible stays true until
     * the close animation finishes.
     */
    boolean openTarget;

    public ModulesMenuScreen() {
        for (ModulesMenuCategory category : ModulesMenuCategory.values()) {
            panels.add(new ModulesMenuPanel(panels.size(), category));
        }
        // The newest instance replaces any earlier one as the source for presenceSnapshot.
        active = this;
    }

    static boolean inside(float mx, float my, float x, float y, float w, float h) {
        return ModulesMenuLayout.inside(mx, my, x, y, w, h);
    }

    /** The menu state for mirroring, or null while the menu is not shown. */
    public static MenuPresence presenceSnapshot(boolean pressed) {
        ModulesMenuScreen screen = active;
        // No snapshot is given once the tab is deselected, even while its closing animation still
        // runs.
        if (screen == null || !screen.openTarget) return null;
        return ModulesMenuPresence.snapshot(screen, ClickGuiRenderer.getMouseX(), ClickGuiRenderer.getMouseY(), pressed);
    }

    @Override
    public void render(float x, float y, float w, float h, float mx, float my) {
        float dt = AnimationUtility.deltaTime();
        float target = openTarget ? 1.0F : 0.0F;
        // Opens at speed 9.5 and closes at 8, snapping to the target once within 0.002 of it.
        screenAnim = AnimationUtility.snap(AnimationUtility.approach(screenAnim, target, dt, openTarget ? 9.5F : 8.0F), target, 0.002F);
        // Once fully closed, transient state is reset and nothing is laid out or drawn.
        if (!openTarget && screenAnim <= 0.001F) {
            ModulesMenuLayout.resetTransientState(panels);
            return;
        }
        float searchTarget = ClickGuiSearch.isActive() ? 1.0F : 0.0F;
        searchAnim = AnimationUtility.snap(AnimationUtility.approach(searchAnim, searchTarget, dt, 12.0F), searchTarget, 0.002F);
        areaX = x;
        areaY = y;
        areaW = w;
        areaH = h;
        ModulesMenuLayout.layout(this, panels, x, y, w, h);
        ModulesMenuChromeRenderer.ensureFonts();
        // When no key bind is being captured, any panel still marked as binding is cleared.
        if (ClickGuiRenderer.keyBindOwner == null) {
            for (ModulesMenuPanel panel : panels) panel.bindingId = null;
        }
        for (ModulesMenuPanel panel : panels) {
            // The drag is applied before drawing, so the handle follows the mouse in the same
            // frame.
            dragScrollbar(panel, my);
            float alpha = ModulesMenuLayout.panelAlpha(panel.anim);
            // The scope from pushPanelDropWarp covers both the glass and chrome passes of this
            // panel and is closed before the next panel is drawn.
            try (RenderWarpStack.Scope ignored = ModulesMenuLayout.pushPanelDropWarp(panel)) {
                ModulesMenuGlassRenderer.renderPanelGlass(panel, alpha, scale);
                ModulesMenuChromeRenderer.renderPanel(panel, mx, my, alpha, scale);
            }
        }
        ModulesMenuChromeRenderer.renderSearchButton(this, mx, my, screenAnim, scale);
        ModulesMenuChromeRenderer.renderSearch(this, screenAnim, scale);
        ModulesMenuDescriptionRenderer.render(this, mx, my, screenAnim, scale);
        ModulesMenuChromeRenderer.renderHints(this, screenAnim, scale);
    }

    private static void dragScrollbar(ModulesMenuPanel panel, float my) {
        if (panel.modulesScrollbarDragging && panel.modulesScrollbarH > panel.modulesScrollbarHandleH) {
            // Maps the cursor so the handle's centre follows it. With track y 0, track height 100
            // and handle height 20, my 50 gives t = (50 - 10) / 80 = 0.5, which is half of the
            // maximum scroll. The height check keeps the divisor positive.
            float t = (my - panel.modulesScrollbarY - panel.modulesScrollbarHandleH * 0.5F) / (panel.modulesScrollbarH - panel.modulesScrollbarHandleH);
            panel.modulesScroll = AnimationUtility.clamp01(t) * panel.maxModulesScroll;
        }
        if (panel.settingsScrollbarDragging && panel.settingsScrollbarH > panel.settingsScrollbarHandleH) {
            float t = (my - panel.settingsScrollbarY - panel.settingsScrollbarHandleH * 0.5F) / (panel.settingsScrollbarH - panel.settingsScrollbarHandleH);
            panel.settingsScroll = AnimationUtility.clamp01(t) * panel.maxSettingsScroll;
        }
    }

    @Override
    public void onSelected() {
        openTarget = true;
    }

    @Override
    public void onDeselected() {
        openTarget = false;
    }

    @Override
    public boolean isVisible() {
        return openTarget || screenAnim > 0.001F;
    }

    @Override
    public boolean mousePressed(float mx, float my, int button) {
        if (!ModulesMenuLayout.isInteractive(screenAnim, openTarget)) return false;
        // The search button is checked before any panel, and a click on it toggles search.
        if (button == 0 && inside(mx, my, searchBtnX, searchBtnY, searchBtnW, searchBtnH)) {
            if (ClickGuiSearch.isActive()) ClickGuiSearch.deactivate();
            else ClickGuiSearch.setActive(true);
            return true;
        }
        for (ModulesMenuPanel panel : panels) {
            if (!inside(mx, my, panel.x, panel.y, panel.w, panel.h)) continue;
            // Only the first panel containing the point handles the click, and its result is
            // returned.
            return panel.selected == null ? clickModuleList(panel, mx, my, button) : clickSettingsPage(panel, mx, my, button);
        }
        return false;
    }

    private boolean clickModuleList(ModulesMenuPanel panel, float mx, float my, int button) {
        // The grab area extends 3 * scale beyond each side of the thin scrollbar.
        if (button == 0 && panel.modulesScrollbarW > 0.0F
                && inside(mx, my, panel.modulesScrollbarX - 3.0F * scale, panel.modulesScrollbarY, panel.modulesScrollbarW + 6.0F * scale, panel.modulesScrollbarH)) {
            panel.modulesScrollbarDragging = true;
            return true;
        }
        for (ModulesMenuPanel.ModuleHit hit : panel.hits) {
            if (!inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) continue;
            Module module = ModuleManager.get(hit.id());
            // A row whose module no longer resolves still consumes the click.
            if (module == null) return true;
            // Holding the ModuleList edit key takes priority over every button and flips only the
            // module's ModuleList visibility.
            if (ModulesMenuLayout.isModuleListEditHeld()) {
                module.toggleShown();
            } else if (button == 0 && hit.toggleable()) {
                module.toggle();
            } else if (button == 1 && hit.hasSettings()) {
                openSettings(panel, module);
            } else if (button == 2) {
                beginBind(panel, module);
            }
            return true;
        }
        // Clicks inside the panel that land on no row are consumed as well.
        return true;
    }

    private boolean clickSettingsPage(ModulesMenuPanel panel, float mx, float my, int button) {
        // The back row band starts 28 * scale below the panel top and is 20 * scale tall. Before
        // the page closes, every setting receives mouseClickedOutside.
        if (inside(mx, my, panel.x, panel.y + 28.0F * scale, panel.w, 20.0F * scale)) {
            try (SettingRenderContext.Scope ignored = SettingRenderContext.push(SettingRenderSurface.MODULES, scale)) {
                for (Setting setting : panel.selectedSettings) setting.mouseClickedOutside(mx, my, button);
            }
            panel.selected = null;
            panel.selectedTitle = null;
            return true;
        }
        if (button == 0 && panel.settingsScrollbarW > 0.0F
                && inside(mx, my, panel.settingsScrollbarX - 3.0F * scale, panel.settingsScrollbarY, panel.settingsScrollbarW + 6.0F * scale, panel.settingsScrollbarH)) {
            panel.settingsScrollbarDragging = true;
            return true;
        }
        try (SettingRenderContext.Scope ignored = SettingRenderContext.push(SettingRenderSurface.MODULES, scale)) {
            // Every setting hit gets exactly one call: mouseClicked if it is under the cursor,
            // mouseClickedOutside otherwise. Overlapping hits can all receive mouseClicked.
            for (ModulesMenuPanel.SettingHit hit : panel.settingHits) {
                if (inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                    hit.setting().mouseClicked(mx, my, button);
                } else {
                    hit.setting().mouseClickedOutside(mx, my, button);
                }
            }
        }
        return true;
    }

    void openSettings(ModulesMenuPanel panel, Module module) {
        panel.selected = module;
        panel.selectedTitle = module.getDisplayName();
        panel.selectedSettings.clear();
        for (Setting setting : module.getSettings()) {
            // preflightI18n runs on each setting as it is copied into the page list.
            setting.preflightI18n();
            panel.selectedSettings.add(setting);
        }
        // A newly opened settings page starts at the top.
        panel.settingsScroll = 0.0F;
        panel.settingsSmoothScroll = 0.0F;
    }

    private static void beginBind(ModulesMenuPanel panel, Module module) {
        // Only the first KeyBindSetting is captured. A module without one starts no capture.
        for (Setting setting : module.getSettings()) {
            if (setting instanceof KeyBindSetting bind) {
                panel.bindingId = module.name();
                ClickGuiKeyBindManager.beginKeyBind(bind);
                return;
            }
        }
    }

    @Override
    public boolean mouseReleased(float mx, float my, int button) {
        for (ModulesMenuPanel panel : panels) {
            if (button == 0) {
                // An LMB release ends scrollbar drags on every panel, wherever the cursor is.
                panel.modulesScrollbarDragging = false;
                panel.settingsScrollbarDragging = false;
            }
            if (panel.selected == null) continue;
            try (SettingRenderContext.Scope ignored = SettingRenderContext.push(SettingRenderSurface.MODULES, scale)) {
                for (Setting setting : panel.selectedSettings) setting.mouseReleased(mx, my, button);
            }
        }
        // A release is never reported as consumed.
        return false;
    }

    @Override
    public boolean mouseScrolled(float mx, float my, double delta) {
        if (!ModulesMenuLayout.isInteractive(screenAnim, openTarget)) return false;
        for (ModulesMenuPanel panel : panels) {
            if (!inside(mx, my, panel.x, panel.y, panel.w, panel.h)) continue;
            if (panel.selected != null) {
                for (ModulesMenuPanel.SettingHit hit : panel.settingHits) {
                    // If a hovered setting consumes the wheel, the page itself does not scroll.
                    if (inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h()) && hit.setting().mouseScrolled(mx, my, delta)) return true;
                }
                // One wheel step with delta 1 at scale 2.55 lowers the offset by 51.
                panel.settingsScroll -= (float) delta * 20.0F * scale;
            } else {
                panel.modulesScroll -= (float) delta * 20.0F * scale;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // While search is active, every typed character goes to the query.
        if (ClickGuiSearch.isActive()) {
            ClickGuiSearch.append(c);
            return true;
        }
        for (ModulesMenuPanel panel : panels) {
            // Otherwise each character is offered to the selectedSettings of each panel in turn,
            // until one consumes it.
            for (Setting setting : panel.selectedSettings) {
                if (setting.charTyped(c, modifiers)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        // Ctrl+F is checked first, so it opens search before any other key handling.
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0 && key == GLFW.GLFW_KEY_F) {
            ClickGuiSearch.setActive(true);
            return true;
        }
        // While search is active, all keys are consumed; only Escape and Backspace have an effect.
        if (ClickGuiSearch.isActive()) {
            if (key == GLFW.GLFW_KEY_ESCAPE) ClickGuiSearch.deactivate();
            else if (key == GLFW.GLFW_KEY_BACKSPACE) ClickGuiSearch.backspace();
            return true;
        }
        // Alt+H flips the ClickGUI hints flag in MainConfig.
        if (key == GLFW.GLFW_KEY_H && (modifiers & GLFW.GLFW_MOD_ALT) != 0) {
            MainConfig config = MainConfig.get();
            config.setClickGuiHintsEnabled(!config.isClickGuiHintsEnabled());
            return true;
        }
        for (ModulesMenuPanel panel : panels) {
            for (Setting setting : panel.selectedSettings) {
                if (setting.keyPressed(key, scancode, modifiers)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFilesDrop(List<Path> paths) {
        // Dropped files are not handled by this tab.
        return false;
    }
}
