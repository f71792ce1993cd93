/*
 * Draws the click GUI settings menu each frame and keeps its open/close, mask and divider-line
 * animations in the shared MenuScreenState, which it reads and writes on every call. render eases
 * the screen animation first, returns early once fully closed, then has MenuScreenLayout compute
 * the shell, category, search and menu rectangles before any drawing reads them. Drawing happens
 * inside a lifecycle warp scope with a global alpha multiplier set from the fade progress, and
 * both are undone afterwards even if a component throws. The main shell, the category-specific
 * content, an optional mask, the theme editor preview and the settings panel are painted back to
 * front, and context hints come last, outside the warp.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.config.ConfigProfilesComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.CosmeticsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.look.ThemesPage;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.look.ThemesPageSwitch;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main.LookSettingsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main.MainSettingsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.ModuleComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.SettingsPanelComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other.BackgroundComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other.CategoryContainerComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other.SearchComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations.RelationsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.theme.ThemeComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.theme.ThemeEditorPreviewComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.tooltip.ClickGuiHintOverlay;
import dev.loki.lovisual.features.theme.EditableClickGuiTheme;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;
import java.util.Objects;

/**
 * Holds no animation state of its own; every value that must survive between frames lives in
 * MenuScreenState, so one renderer can serve any state passed in.
 */
final class MenuScreenRenderer {
    /**
     * Supplies the per-frame geometry written into the state and the warp scope used for the
     * open/close motion.
     */
    private final MenuScreenLayout layout;

    MenuScreenRenderer(MenuScreenLayout layout) {
        this.layout = layout;
    }

    /**
     * Called once per frame with the available area and mouse position; all sizes below are
     * unscaled units multiplied by a fixed scale of 2.
     */
    void render(MenuScreenState state, float areaX, float areaY, float areaW, float areaH, float mx, float my) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        float dt = AnimationUtility.deltaTime();
        // Moves screenAnim toward 1 when opening or 0 when closing, using a rate of 8.5 for
        // opening and 7.2 for closing.
        state.screenAnim = AnimationUtility.approach(state.screenAnim, state.openTarget ? 1.0F : 0.0F, dt, state.openTarget ? 8.5F : 7.2F);
        // Snaps to the target once within 0.002 so the eased value actually reaches 0 or 1 instead
        // of creeping toward it forever.
        state.screenAnim = AnimationUtility.snap(state.screenAnim, state.openTarget ? 1.0F : 0.0F, 0.002F);
        // Skips layout and all drawing only when the menu is both closing and practically
        // invisible; while openTarget is true it keeps rendering even at zero.
        if (state.screenAnim <= 0.001F && !state.openTarget) {
            return;
        }

        // Must run before anything below, since every shell, category, search and menu coordinate
        // read afterwards is written here.
        layout.layout(state, areaX, areaY, areaW, areaH);
        // While the settings panel asks to mask the menu, the main shell and category content are
        // not drawn at all and only the panel remains.
        boolean hudPanelActive = state.settingsPanel.shouldMaskMenu();
        float maskTarget = hudPanelActive ? 1.0F : 0.0F;
        state.menuMaskAnim = AnimationUtility.approach(state.menuMaskAnim, maskTarget, dt, 10.0F);
        state.menuMaskAnim = AnimationUtility.snap(state.menuMaskAnim, maskTarget, 0.01F);
        boolean renderMain = !hudPanelActive;
        // Drops the theme editor and resets its preview once the settings panel is no longer
        // active, so a later opening does not show a leftover preview.
        if (state.activeThemeEditor != null && !state.settingsPanel.isActive()) {
            state.activeThemeEditor = null;
            state.themeEditorPreview.reset();
        }

        // Two curves from the same progress: the quintic ease drives the warp distance, the
        // smoother step drives opacity.
        float distanceProgress = state.easeOutQuint(state.screenAnim);
        float fadeProgress = state.smootherStep(state.screenAnim);
        // Keeps the previous multiplier so the finally block can put it back rather than forcing
        // it to a fixed value.
        float previousAlpha = ClickGuiRenderer.setRenderAlphaMultiplier(fadeProgress);
        Renderer2D.COLOR.setAlpha(fadeProgress);
        // The try-with-resources closes the warp scope, and the finally below restores both alpha
        // settings, even when a component throws mid-frame.
        try (RenderWarpStack.Scope ignored = layout.pushLifecycleWarp(state, distanceProgress)) {
            if (renderMain) {
                renderPanelShadow(state, palette);
                // Draw order matters: shadow, background, chrome, categories, search, then
                // content, each painting over the ones before it.
                state.backgroundComponent.render(state.shellX, state.shellY, state.shellW, state.shellH, 2.0F);
                renderShellChrome(state, palette);
                state.categoryContainer.render(state.categoryX, state.categoryY, mx, my, state.category, 2.0F);
                state.searchComponent.render(state.searchX, state.searchY, 80.0F * 2.0F, 15.0F * 2.0F);
                renderCategoryContent(state, mx, my);
            }

            // The mask is tied to renderMain, so it appears only while the main shell is drawn,
            // fading as menuMaskAnim decays toward zero after the panel stops masking; its alpha
            // also multiplies in the fade progress.
            if (renderMain && state.menuMaskAnim > 0.01F) {
                int maskStart = LayoutRender2D.alpha(palette.menuMaskLeft(), state.menuMaskAnim * fadeProgress);
                int maskEnd = LayoutRender2D.alpha(palette.menuMaskRight(), state.menuMaskAnim * fadeProgress);
                LayoutRender2D.roundedQuad(state.shellX, state.shellY, state.shellW, state.shellH, 8.0F * 2.0F,
                        maskStart, maskEnd, maskEnd, maskStart);
            }

            // Drawn before the settings panel so the panel paints on top of the preview.
            if (state.activeThemeEditor != null && state.settingsPanel.isActive()) {
                state.themeEditorPreview.render(state.activeThemeEditor, state.menuX, state.menuY, state.menuW, state.menuH, mx, my, 2.0F);
            }
            // Rendered whether or not the main shell is, so it stays visible while it masks the
            // menu.
            state.settingsPanel.render(state.menuX, state.menuY, state.menuW, state.menuH, mx, my, 2.0F);
        } finally {
            Renderer2D.COLOR.setAlpha(1.0D);
            ClickGuiRenderer.restoreRenderAlphaMultiplier(previousAlpha);
        }
        // Hints are drawn outside the alpha scope, so the fade progress is passed in explicitly to
        // fade them with the screen.
        if (renderMain && !state.settingsPanel.isActive()) {
            renderContextHints(state, areaX, areaY, areaW, areaH, fadeProgress);
        }
    }

    /**
     * Picks what fills the menu area from the current category; any category without its own
     * branch falls through to module cards.
     */
    private void renderCategoryContent(MenuScreenState state, float mx, float my) {
        if (state.category == MenuScreen.Category.COSMETICS) {
            state.cosmeticsComponent.render(state.menuX, state.menuY, state.menuW, state.menuH, mx, my, 2.0F);
        } else if (state.category == MenuScreen.Category.THEMES) {
            // The page switch is drawn first and its selected page decides between the theme list
            // and the look settings for that page.
            state.themesPageSwitch.render(state.menuX, state.menuY, state.menuW, 2.0F);
            if (state.themesPageSwitch.page() == ThemesPage.THEMES) {
                state.themeComponent.render(state.menuX, state.menuY, state.menuW, state.menuH, mx, my, 2.0F);
            } else {
                state.lookSettings.render(state.themesPageSwitch.page(), state.menuX, state.menuY, state.menuW, state.menuH, mx, my, 2.0F);
            }
        } else if (state.category == MenuScreen.Category.MAIN_SETTINGS) {
            state.mainSettingsComponent.render(state.menuX, state.menuY, state.menuW, state.menuH, mx, my, 2.0F);
        } else if (state.category == MenuScreen.Category.RELATIONS) {
            state.relationsComponent.render(state.menuX, state.menuY, state.menuW, state.menuH, mx, my, 2.0F);
        } else if (state.category == MenuScreen.Category.CONFIGS) {
            state.configProfilesComponent.render(state.menuX, state.menuY, state.menuW, state.menuH, mx, my, 2.0F);
        } else {
            // Cards are rebuilt from the category on every call and then narrowed through
            // visibleEntries before the module grid draws them.
            List<ModuleComponent.CardEntry> entries = state.visibleEntries(MenuSettingsResolver.buildCards(state.category));
            state.moduleComponent.render(state.menuX, state.menuY, state.menuW, state.menuH, entries, 2.0F);
        }
    }

    private void renderPanelShadow(MenuScreenState state, SettingsGuiPalette palette) {
        LayoutRender2D.roundedSoftShadow(state.shellX, state.shellY, state.shellW, state.shellH, 8.0F * 2.0F,
                8.0F * 2.0F, 0.018F, palette.menuShadow());
    }

    /**
     * Draws the vertical and horizontal dividers with gradient colours, then a highlight segment
     * bouncing along each and the header title on top.
     */
    void renderShellChrome(MenuScreenState state, SettingsGuiPalette palette) {
        float vLineX = state.shellX + 42.5F * 2.0F;
        float hLineY = state.shellY + 28.0F * 2.0F;
        float lineThickness = 0.5F * 2.0F;
        float vLineH = state.shellH;
        float hLineW = state.shellW - 43.0F * 2.0F;
        float hSegW = 56.0F * 2.0F;
        float vSegH = 52.0F * 2.0F;
        // Travel is the distance a segment can slide; the floor of 1 keeps the clamp range
        // positive when the line is shorter than the segment. Example: shellW 400 gives hLineW 314
        // and hTravel 314 - 112 = 202.
        float hTravel = Math.max(1.0F, hLineW - hSegW);
        float vTravel = Math.max(1.0F, vLineH - vSegH);
        float dt = AnimationUtility.deltaTime();

        LayoutRender2D.rectQuad(vLineX, state.shellY, lineThickness, vLineH, palette.menuLineLow(), palette.menuLineMid(), palette.menuLineLow(), palette.menuLineStrong());
        LayoutRender2D.rectQuad(state.shellX + 43.0F * 2.0F, hLineY, hLineW, lineThickness,
                palette.menuLineStrong(), palette.menuLineLow(), palette.menuLineStrong(), palette.menuLineLow());

        // Highlight segments bounce back and forth along the divider lines
        state.menuLineHSweep = AnimationUtility.clamp(state.menuLineHSweep + state.menuLineHDir * 120.0F * dt, 0.0F, hTravel);
        // Direction flips at either end, producing the bounce; at 120 units per second and dt
        // 0.016 the segment moves about 1.92 units a frame.
        if (state.menuLineHSweep >= hTravel) {
            state.menuLineHDir = -1.0F;
        } else if (state.menuLineHSweep <= 0.0F) {
            state.menuLineHDir = 1.0F;
        }
        state.menuLineVSweep = AnimationUtility.clamp(state.menuLineVSweep + state.menuLineVDir * 95.0F * dt, 0.0F, vTravel);
        if (state.menuLineVSweep >= vTravel) {
            state.menuLineVDir = -1.0F;
        } else if (state.menuLineVSweep <= 0.0F) {
            state.menuLineVDir = 1.0F;
        }

        // The phase only grows, but sine keeps pulse between 0.3 and 1.0 (0.65 plus or minus
        // 0.35).
        state.menuLinePulsePhase += 4.1F * dt;
        float pulse = 0.65F + 0.35F * (float) Math.sin(state.menuLinePulsePhase);
        float hSegX = state.shellX + 43.0F * 2.0F + state.menuLineHSweep;
        int hSweepStart = LayoutRender2D.alpha(palette.menuSweepStart(), pulse);
        int hSweepEnd = LayoutRender2D.alpha(palette.menuSweepEnd(), pulse);
        LayoutRender2D.rectQuad(hSegX, hLineY, hSegW, lineThickness, hSweepStart, hSweepEnd, hSweepEnd, hSweepStart);

        float vSegY = state.shellY + state.menuLineVSweep;
        // The vertical segment uses slightly lower factors than the horizontal one, 0.86 and 0.93
        // of the pulse.
        int vSweepStart = LayoutRender2D.alpha(palette.menuSweepStart(), pulse * 0.86F);
        int vSweepEnd = LayoutRender2D.alpha(palette.menuSweepEnd(), pulse * 0.93F);
        LayoutRender2D.rectQuad(vLineX, vSegY, lineThickness, vSegH, vSweepStart, vSweepEnd, vSweepStart, vSweepEnd);

        renderHeaderTitle(state, palette);
    }

    /**
     * Three layouts for the title: an icon-font glyph, an SVG icon, or a plain text prefix, each
     * drawn at the same base position.
     */
    private void renderHeaderTitle(MenuScreenState state, SettingsGuiPalette palette) {
        float baseX = state.shellX + 50.0F * 2.0F;
        float baseY = state.shellY + 13.5F * 2.0F;
        float iconSize = 11.5F * 2.0F;
        float textSize = 11.5F * 2.0F;

        // The glyph width is measured with the icon font so the title text starts right after it
        // plus a 3-unit gap.
        if (state.category.iconToken()) {
            TextRenderer icons = Fonts.renderer("Icons", FontInfo.Type.Regular, ClickGuiRenderer.getInterRegular());
            ClickGuiRenderer.drawText(icons, state.category.token(), baseX, baseY, iconSize, palette.menuHeaderText(), false);
            float iconW = ClickGuiRenderer.textWidth(icons, state.category.token(), iconSize);
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), " " + state.category.title(), baseX + iconW + 1.5F * 2.0F, baseY, textSize, palette.menuHeaderText(), false);
            return;
        }
        if (state.category.svgIcon()) {
            // The SVG is tinted with the header text colour so the icon matches the title.
            Renderer2D.COLOR.svg(state.category.token(), baseX, baseY + 0.5F * 2.0F, iconSize, iconSize, SvgRenderOptions.overrideColor(palette.menuHeaderText()));
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), " " + state.category.title(), baseX + iconSize + 1.5F * 2.0F, baseY, textSize, palette.menuHeaderText(), false);
            return;
        }
        // Categories with neither icon kind get a literal "| " prefix instead.
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), "| " + state.category.title(), baseX, baseY, textSize, palette.menuHeaderText(), false);
    }

    /**
     * Shows three category-specific hints plus the shared close and hide hints, only when click
     * GUI hints are enabled in MainConfig.
     */
    private void renderContextHints(MenuScreenState state, float areaX, float areaY, float areaW, float areaH, float alpha) {
        MainConfig config = MainConfig.get();
        if (!config.isClickGuiHintsEnabled()) {
            return;
        }
        String primary;
        String secondary;
        String tertiary;
        // Each tr call carries an English fallback used when no translation is found; default
        // covers every category not listed, such as module categories.
        switch (state.category) {
            case HUD -> {
                primary = ClickGuiI18n.tr("clickgui.hints.settings.hud.toggle", "LMB - toggle HUD element");
                secondary = ClickGuiI18n.tr("clickgui.hints.settings.hud.settings", "RMB - open element settings");
                tertiary = ClickGuiI18n.tr("clickgui.hints.settings.hud.drag", "Open settings - edit widget position");
            }
            case UI -> {
                primary = ClickGuiI18n.tr("clickgui.hints.settings.ui.toggle", "LMB - toggle UI element");
                secondary = ClickGuiI18n.tr("clickgui.hints.settings.ui.settings", "RMB - open element settings");
                tertiary = ClickGuiI18n.tr("clickgui.hints.settings.ui.search", "Ctrl+F - search cards");
            }
            case COSMETICS -> {
                primary = ClickGuiI18n.tr("clickgui.hints.settings.cosmetics.toggle", "LMB - wear / take off");
                secondary = ClickGuiI18n.tr("clickgui.hints.settings.cosmetics.settings", "RMB - open settings");
                tertiary = ClickGuiI18n.tr("clickgui.hints.settings.cosmetics.kind", "Top pills - choose kind");
            }
            case THEMES -> {
                primary = ClickGuiI18n.tr("clickgui.hints.settings.themes.select", "LMB - select theme");
                secondary = ClickGuiI18n.tr("clickgui.hints.settings.themes.edit", "Edit - open theme editor");
                tertiary = ClickGuiI18n.tr("clickgui.hints.settings.themes.scroll", "Wheel - scroll themes");
            }
            case MAIN_SETTINGS -> {
                primary = ClickGuiI18n.tr("clickgui.hints.settings.main.select", "LMB - change setting");
                secondary = ClickGuiI18n.tr("clickgui.hints.settings.main.category", "Left list - switch setting group");
                tertiary = ClickGuiI18n.tr("clickgui.hints.settings.main.scroll", "Wheel - scroll settings");
            }
            case RELATIONS -> {
                primary = ClickGuiI18n.tr("clickgui.hints.settings.relations.mode", "Top pills - choose relation list");
                secondary = ClickGuiI18n.tr("clickgui.hints.settings.relations.add", "User-plus icon - pick online player");
                tertiary = ClickGuiI18n.tr("clickgui.hints.settings.relations.search", "Search - filter names");
            }
            case CONFIGS -> {
                primary = ClickGuiI18n.tr("clickgui.hints.settings.configs.select", "LMB - select config");
                secondary = ClickGuiI18n.tr("clickgui.hints.settings.configs.rename", "Click name - rename config");
                tertiary = ClickGuiI18n.tr("clickgui.hints.settings.configs.enter", "Enter/Esc - confirm or cancel text edit");
            }
            default -> {
                primary = ClickGuiI18n.tr("clickgui.hints.settings.generic.select", "LMB - select");
                secondary = ClickGuiI18n.tr("clickgui.hints.settings.generic.scroll", "Wheel - scroll");
                tertiary = ClickGuiI18n.tr("clickgui.hints.settings.generic.search", "Ctrl+F - search");
            }
        }
        // The hint lines are passed in display order: the three category lines first, then close
        // and hide.
        ClickGuiHintOverlay.renderBottomLeft(areaX, areaY, areaW, areaH, 2.0F, alpha,
                primary,
                secondary,
                tertiary,
                ClickGuiI18n.tr("clickgui.hints.settings.close", "Esc - close ClickGUI"),
                ClickGuiI18n.tr("clickgui.hints.settings.hide", "Alt+H - hide hints"));
    }
}
