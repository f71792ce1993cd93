/*
 * Draws the frame of the modules menu: each category panel's header, icon and separator; a module
 * page and a settings page that slide and fade into each other; the search button and search
 * field; and the hint overlay. The three text renderers are cached in static fields and built
 * lazily by ensureFonts. renderPanel and renderSettingsPage read those fields directly, so
 * ensureFonts must have run before them. Each frame, a panel's hit lists are cleared and refilled
 * from what is laid out. The settings scroll limit is then recomputed from the measured content
 * height, and the smoothed scroll position is eased toward the clamped target.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuStyle;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.ModuleComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderContext;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderSurface;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.tooltip.ClickGuiHintOverlay;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

final class ModulesMenuChromeRenderer {
    private ModulesMenuChromeRenderer() {
    }

    /**
     * These fields are shared by every panel and stay null until ensureFonts runs.
     */
    static TextRenderer regular;
    static TextRenderer medium;
    static TextRenderer semibold;

    /**
     * Each renderer is built with the one before it passed in, so these checks must run in this
     * order. Once a field is set, later calls leave it as it is.
     */
    static void ensureFonts() {
        if (regular == null) {
            regular = Fonts.renderer("Onest", FontInfo.Type.Regular, ClickGuiRenderer.getInterRegular());
        }
        if (medium == null) {
            medium = Fonts.renderer("OnestMedium", FontInfo.Type.Regular, regular);
        }
        if (semibold == null) {
            semibold = Fonts.renderer("OnestBold", FontInfo.Type.Regular, medium);
        }
    }

    static TextRenderer regularForRow() {
        ensureFonts();
        return regular;
    }

    static TextRenderer semiboldForRow() {
        ensureFonts();
        return semibold;
    }

    /**
     * While a key bind is being captured, its pending display is returned for whatever entry is
     * asked. Otherwise a null or blank bind shows "Binding...".
     */
    static String bindingLabel(ModuleComponent.CardEntry entry) {
        String pending = ClickGuiRenderer.getPendingBindDisplay();
        if (pending != null) {
            return pending;
        }
        String bind = entry.bindLabel();
        return bind == null || bind.isBlank() ? "Binding..." : "Key: " + bind;
    }

    /**
     * panel.update() runs first so that swap and the other animation values are current before
     * anything below reads them.
     */
    static void renderPanel(ModulesMenuPanel panel, float mouseX, float mouseY, float alpha, float scale) {
        panel.update();
        int text = ModulesMenuLayout.withAlpha(ModulesMenuStyle.text(), alpha);
        int muted = ModulesMenuLayout.withAlpha(ModulesMenuStyle.textMuted(), alpha);
        int split = ModulesMenuLayout.withAlpha(ModulesMenuStyle.split(), alpha);

        int veil = ModulesMenuLayout.withAlpha(ModulesMenuStyle.panelBgGlassDark(), alpha * 0.3f);
        LayoutRender2D.roundedQuad(panel.x, panel.y, panel.w, panel.h, 10f * scale, veil, veil, veil, veil);

        // Both hit lists are emptied each frame so that clicks only match rows laid out in this
        // frame; renderSettingsPage refills settingHits.
        panel.hits.clear();
        panel.settingHits.clear();

        // The title is centred vertically in the 24-unit header, whose bottom edge is the
        // separator drawn at the end.
        float titleY = panel.y + ModulesMenuLayout.middle(ModulesMenuLayout.textHeight(semibold, 9f * scale), 24f * scale) + 0.5f * scale;
        ClickGuiRenderer.drawText(semibold, panel.category.title(), panel.x + 10f * scale, titleY, 9f * scale, text, false);
        
        ModulesMenuGlassRenderer.drawCategoryIcon(panel, muted, scale);

        // swap crossfades the two pages. At swap 0.25 the module page draws at 0.75 alpha and the
        // settings page at 0.25, and each threshold skips a page that would be invisible.
        if (panel.swap < 0.999f) {
            ModulesMenuModuleRenderer.renderModulePage(panel, mouseX, mouseY, alpha * (1f - panel.swap), scale);
        }
        if (panel.swap > 0.001f) {
            renderSettingsPage(panel, mouseX, mouseY, alpha * panel.swap, scale);
        }

        // The separator is drawn last so it sits on top of both pages.
        LayoutRender2D.rect(panel.x + 8f * scale, panel.y + 24f * scale, panel.w - 16f * scale, 0.5f * scale, split);
    }

    static void renderSettingsPage(ModulesMenuPanel panel, float mouseX, float mouseY, float alpha, float scale) {
        if (alpha <= 0.001f) {
            return;
        }
        // The page slides in from the right edge. With w=200 and swap 0.5, pageX is x+100; at swap
        // 0 it lies fully past the panel and is clipped away.
        float pageX = panel.x + panel.w * (1f - panel.swap);
        float settingsPadLeft = 6f * scale;
        float settingsPadRight = 13f * scale;
        float settingsX = pageX + settingsPadLeft;
        float settingsW = Math.max(1f, panel.w - settingsPadLeft - settingsPadRight);
        float settingsTop = panel.y + 28f * scale;
        float backRowY = panel.y + 28f * scale;
        float backRowH = 20f * scale;
        // Two scissors are pushed. The header one is popped once the title is drawn, and the page
        // one at the very end after the scrollbar.
        boolean pageClip = ScissorFunction.pushRaw(panel.x, panel.y, panel.w, panel.h);
        boolean headerClip = ScissorFunction.pushRaw(panel.x, panel.y, panel.w, panel.h);

        if (ModulesMenuLayout.inside(mouseX, mouseY, pageX, backRowY, panel.w, backRowH)) {
            int hoverBg = ModulesMenuLayout.withAlpha(ModulesMenuStyle.rowHover(), alpha);
            LayoutRender2D.roundedQuad(pageX + 3f * scale, backRowY + scale, panel.w - 6f * scale, backRowH - 2f * scale, 5f * scale, hoverBg, hoverBg, hoverBg, hoverBg);
        }

        // A null selectedTitle falls back to "Settings", and the title is fitted to the panel
        // width less 18 scaled units.
        String title = panel.selectedTitle == null ? "Settings" : panel.selectedTitle;
        title = ClickGuiRenderer.fitText(regular, title, 8f * scale, panel.w - 18f * scale);
        ClickGuiRenderer.drawText(regular, title, pageX + 10f * scale, settingsTop + ModulesMenuLayout.middle(ModulesMenuLayout.textHeight(regular, 8f * scale), 24f * scale) - scale, 8f * scale, ModulesMenuLayout.withAlpha(ModulesMenuStyle.text(), alpha), false);
        if (headerClip) {
            ScissorFunction.pop();
        }

        float clipY = settingsTop + 24f * scale;
        // The list area starts 52 scaled units below the panel top, and its height is h minus 57.5
        // scaled units. For example, h=300 at scale 1 gives a 242.5 unit tall area.
        float clipH = panel.h - 48f * scale - 4f * scale - 0.5f * scale - 5f * scale;
        boolean clipped = ScissorFunction.pushRaw(settingsX, clipY, settingsW, clipH);
        // Rows start above the clip top by the smoothed scroll offset, so scrolling moves every
        // row up together.
        float y = clipY - panel.settingsSmoothScroll;
        float total = 0f;
        // The try-with-resources closes the MODULES render scope even if a setting's render
        // throws.
        try (SettingRenderContext.Scope ignored = SettingRenderContext.push(SettingRenderSurface.MODULES, scale)) {
        for (Setting setting : panel.selectedSettings) {
            float vis = setting.updateVisibilityAnim();
            // A setting is skipped only when its target is hidden and its collapse animation has
            // almost finished, so hiding settings still shrink smoothly.
            if (!setting.isVisibilityTargetVisible() && vis <= 0.01f) {
                continue;
            }
            float baseH = setting.getHeight();
            // The height scales with visibility. With baseH 20 and vis 0.5, h is 10 and slide is
            // -5, so the setting is drawn 5 units higher inside a 10 unit clip and looks as if it
            // is folding shut.
            float h = baseH * vis;
            if (h > 0.5f) {
                // Hits are recorded even for rows scrolled out of view; only the drawing is culled
                // by the overlap check below.
                panel.settingHits.add(new ModulesMenuPanel.SettingHit(setting, settingsX, y, settingsW, h));
                if (y + h >= clipY && y <= clipY + clipH) {
                    float slide = (-baseH + baseH * vis) * 0.5f;
                    boolean settingClipped = ScissorFunction.pushRaw(settingsX, y, settingsW, h);
                    setting.render(settingsX, y + slide, settingsW, mouseX, mouseY);
                    if (settingClipped) {
                        ScissorFunction.pop();
                    }
                }
            }
            // y and total advance even for rows under 0.5 units tall, so collapsing settings still
            // count toward scroll height.
            y += h;
            total += h;
        }
        }
        // The limit is the overflow past the clip. A total of 400 against a clipH of 242.5 allows
        // 157.5, and content shorter than the clip allows 0.
        panel.maxSettingsScroll = Math.max(0f, total - clipH);
        panel.settingsScroll = AnimationUtility.clamp(panel.settingsScroll, 0f, panel.maxSettingsScroll);
        // The smoothed scroll eases a fraction 0.2 toward the clamped target each frame, then
        // snaps onto it once within 0.05 so it settles exactly.
        panel.settingsSmoothScroll = AnimationUtility.approach(panel.settingsSmoothScroll, panel.settingsScroll, 0.2f);
        panel.settingsSmoothScroll = AnimationUtility.snap(panel.settingsSmoothScroll, panel.settingsScroll, 0.05f);
        if (clipped) {
            ScissorFunction.pop();
        }

        // The scrollbar is drawn after the content clip is popped but still inside the page clip,
        // so it is not cut to the list area.
        ModulesMenuGlassRenderer.renderScrollbar(panel, panel.settingsSmoothScroll, panel.maxSettingsScroll, clipY, clipH, alpha, mouseX, mouseY, scale);
        if (pageClip) {
            ScissorFunction.pop();
        }
    }

    static void renderSearchButton(ModulesMenuScreen screen, float mouseX, float mouseY, float screenAnim, float scale) {
        float alpha = ModulesMenuLayout.easeOutCubic(screenAnim);
        if (alpha <= 0.001f) {
            return;
        }

        boolean hovered = ModulesMenuLayout.inside(mouseX, mouseY, screen.searchBtnX, screen.searchBtnY, screen.searchBtnW, screen.searchBtnH);
        float dt = AnimationUtility.deltaTime();
        // The hover animation eases at a time-based rate of 12 using the frame delta, then snaps
        // to 0 or 1 once within 0.01.
        screen.searchBtnHoverAnim = AnimationUtility.approach(screen.searchBtnHoverAnim, hovered ? 1f : 0f, dt, 12f);
        screen.searchBtnHoverAnim = AnimationUtility.snap(screen.searchBtnHoverAnim, hovered ? 1f : 0f, 0.01f);
        
        int bg = ModulesMenuLayout.withAlpha(ModulesMenuStyle.panelBgGlassDark(), alpha * (0.45f + 0.35f * screen.searchBtnHoverAnim));
        LayoutRender2D.roundedQuad(screen.searchBtnX, screen.searchBtnY, screen.searchBtnW, screen.searchBtnH, 6f * scale, bg, bg, bg, bg);
        LayoutRender2D.roundedStrokeQuad(screen.searchBtnX, screen.searchBtnY, screen.searchBtnW, screen.searchBtnH, 6f * scale, 0.5f * scale, ModulesMenuLayout.withAlpha(ModulesMenuStyle.textMuted(), alpha * 0.35f), ModulesMenuLayout.withAlpha(ModulesMenuStyle.textMuted(), alpha * 0.35f), ModulesMenuLayout.withAlpha(ModulesMenuStyle.textMuted(), alpha * 0.35f), ModulesMenuLayout.withAlpha(ModulesMenuStyle.textMuted(), alpha * 0.35f));

        // The icon renderer is fetched on every call instead of being cached like the text fonts.
        TextRenderer icons = Fonts.renderer("Icons", FontInfo.Type.Regular, ClickGuiRenderer.getInterRegular());
        float iconSize = 9f * scale;
        float iconX = screen.searchBtnX + (screen.searchBtnW - ClickGuiRenderer.textWidth(icons, "s", iconSize)) * 0.5f;
        float iconY = screen.searchBtnY + ModulesMenuLayout.middle(ModulesMenuLayout.textHeight(icons, iconSize), screen.searchBtnH);
        // An active search shows the brightest icon colour, hovering a mid tone, and idle the
        // dimmest.
        int iconColor = ModulesMenuLayout.withAlpha(ClickGuiSearch.isActive() ? 0xFFF5F5FF : (hovered ? 0xFFD0D0DC : 0xFF878894), alpha);
        ClickGuiRenderer.drawText(icons, "s", iconX, iconY, iconSize, iconColor, false);
    }

    static void renderSearch(ModulesMenuScreen screen, float screenAnim, float scale) {
        // Drawing continues while the field is still animating closed, or whenever search is
        // active.
        if (screen.searchAnim <= 0.001f && !ClickGuiSearch.isActive()) {
            return;
        }

        float alpha = ModulesMenuLayout.easeOutCubic(screenAnim) * screen.searchAnim;
        if (alpha <= 0.001f) {
            return;
        }
        // Alpha near full is rounded up to exactly 1 before it is passed to the glass renderer.
        float materialAlpha = alpha >= 0.999f ? 1f : alpha;

        float radius = 6f * scale;
        ModulesMenuGlassRenderer.drawLiquidGlass(screen.searchX, screen.searchY, screen.searchW, screen.searchH, radius, false, materialAlpha, scale);
        
        // Subtle veil
        int veil = ModulesMenuLayout.withAlpha(ModulesMenuStyle.panelBgGlassDark(), alpha * 0.25f);
        LayoutRender2D.roundedQuad(screen.searchX, screen.searchY, screen.searchW, screen.searchH, radius, veil, veil, veil, veil);

        String text = ClickGuiSearch.getText();
        // A null or blank query shows a "Search..." placeholder in the faint text colour.
        String draw = text == null || text.isBlank() ? "Search..." : text;
        int color = text == null || text.isBlank() ? ModulesMenuLayout.withAlpha(ModulesMenuStyle.textFaint(), alpha) : ModulesMenuLayout.withAlpha(ModulesMenuStyle.text(), alpha);
        
        ensureFonts();
        ClickGuiRenderer.drawText(regular, draw, screen.searchX + 8f * scale, screen.searchY + ModulesMenuLayout.middle(ModulesMenuLayout.textHeight(regular, 8f * scale), screen.searchH), 8f * scale, color, false);
    }

    /**
     * Nothing is drawn when hints are disabled in MainConfig. Each label is translated, with the
     * English string as its default.
     */
    static void renderHints(ModulesMenuScreen screen, float screenAnim, float scale) {
        MainConfig config = MainConfig.get();
        if (!config.isClickGuiHintsEnabled()) {
            return;
        }
        float alpha = ModulesMenuLayout.easeOutCubic(screenAnim);
        ClickGuiHintOverlay.renderBottomLeft(
            screen.areaX,
            screen.areaY,
            screen.areaW,
            screen.areaH,
            scale,
            alpha,
            ClickGuiI18n.tr("clickgui.hints.modules.toggle", "LMB - toggle module"),
            ClickGuiI18n.tr("clickgui.hints.modules.settings", "RMB - settings"),
            ClickGuiI18n.tr("clickgui.hints.modules.module_list", "E - edit ModuleList"),
            ClickGuiI18n.tr("clickgui.hints.modules.search", "Ctrl+F - search"),
            ClickGuiI18n.tr("clickgui.hints.modules.close", "Esc - close ClickGui"),
            ClickGuiI18n.tr("clickgui.hints.modules.hide", "Alt+H - hide hints")
        );
    }

}
