/*
 * Renders the scrollable settings panel for a ThemesPage and routes mouse input to its settings.
 * render must run before input handling each frame. It lays out the panel, builds the page's
 * settings once and caches them, feeds the content height to MainSettingsScroll, and records each
 * drawn row in hits, which mouseClicked then tests. Panel bounds, content bounds and settingScale
 * are kept in fields, so the input methods use the last frame's geometry. Setting render, click
 * and release calls run inside a SettingRenderContext scope at settingScale.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.style.ClickGuiLookConfig;
import dev.loki.lovisual.config.style.StyleConfig;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.look.ThemesPage;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.SettingFactory;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderContext;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderSurface;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class LookSettingsComponent {
    /**
     * Settings are built per page on first show and kept for the component's life, so the setting
     * objects persist across page switches.
     */
    private final Map<ThemesPage, List<Setting>> settings = new EnumMap<>(ThemesPage.class);
    private final MainSettingsScroll scroll = new MainSettingsScroll();
    private final List<SettingHit> hits = new ArrayList<>();
    private ThemesPage page = ThemesPage.HUD;
    private float panelX;
    private float panelY;
    private float panelW;
    private float panelH;
    private float contentX;
    private float contentY;
    private float contentW;
    private float contentH;
    private float settingScale = 1.0F;

    public void resetScroll() {
        scroll.reset();
    }

    public void render(ThemesPage shown, float menuX, float menuY, float menuW, float menuH, float mx, float my, float s) {
        // Switching page starts the new one at the top; the caller's selected page decides which
        // list is shown.
        if (shown != page) {
            page = shown;
            scroll.reset();
        }
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        // Settings never shrink below scale 1: s = 1 gives 1, and s = 2 gives 1.32.
        settingScale = Math.max(1.0F, s * 0.66F);
        panelX = menuX + 31.0F * s;
        panelY = menuY + 33.0F * s;
        panelW = menuW - 42.0F * s;
        panelH = menuH - 39.0F * s;
        LayoutRender2D.roundedQuad(panelX, panelY, panelW, panelH, 5.0F * s, palette.moduleCardTop(), palette.moduleCardTopStrong(), palette.moduleCardBottom(), palette.moduleCardBottomStrong());
        LayoutRender2D.roundedStroke(panelX, panelY, panelW, panelH, 5.0F * s, 0.5F * s, palette.menuWindowStroke());
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), page.title(), panelX + 8.0F * s, panelY + 8.0F * s, 8.0F * s, palette.menuHeaderText(), false);
        contentX = panelX + 8.0F * s;
        contentY = panelY + 27.0F * s;
        // needsScrollbar reflects the previous layout call, so the width reserves 7*s for the bar
        // one frame after it appears.
        contentW = Math.max(1.0F, panelW - 16.0F * s - (scroll.needsScrollbar() ? 7.0F * s : 0.0F));
        contentH = Math.max(1.0F, panelH - 35.0F * s);
        List<Setting> list = settings.computeIfAbsent(page, LookSettingsComponent::build);
        float total = 0.0F;
        // Each setting contributes its height plus a 6-unit gap, both scaled by its visibility;
        // height 20 at 0.5 adds 13. This loop calls updateVisibilityAnim, while the drawing loop
        // only reads getVisibilityAnim.
        for (Setting set : list) total += set.getHeight() * set.updateVisibilityAnim() + 6.0F * set.getVisibilityAnim();
        scroll.layout(panelX, panelW, contentY, contentH, total, my, s);
        hits.clear();
        boolean clipped = ScissorFunction.pushRaw(contentX, contentY, contentW, contentH);
        // scroll.layout has already updated smoothed for this frame, so rows are offset by the
        // current animated scroll position.
        float y = contentY + scroll.smoothed();
        try (SettingRenderContext.Scope ignored = SettingRenderContext.push(SettingRenderSurface.SETTINGS, settingScale)) {
            for (Setting set : list) {
                float anim = set.getVisibilityAnim();
                // Settings that are hidden and fully faded are skipped: they get no gap and no
                // hit.
                if (!set.isVisibilityTargetVisible() && anim <= 0.01F) continue;
                float h = set.getHeight() * anim;
                if (h > 0.5F) {
                    hits.add(new SettingHit(set, contentX, y, contentW, h));
                    // Rows entirely outside the content band are not drawn but still get a hit
                    // entry; mouseClicked first limits clicks to the content rectangle.
                    if (y + h >= contentY && y <= contentY + contentH) set.render(contentX, y, contentW, mx, my);
                }
                y += h + 6.0F * anim;
            }
        }
        if (clipped) ScissorFunction.pop();
        scroll.render(s, palette);
    }

    public boolean mousePressedScrollbar(float mx, float my, int button) {
        return scroll.press(mx, my, button);
    }

    public boolean mouseClicked(float mx, float my, int button) {
        if (button != 0 && button != 1) return false;
        if (scroll.isHovered(mx, my)) return true;
        if (!ClickGuiMath.insideRect(mx, my, contentX, contentY, contentW, contentH)) return false;
        try (SettingRenderContext.Scope ignored = SettingRenderContext.push(SettingRenderSurface.SETTINGS, settingScale)) {
            for (SettingHit hit : hits) {
                if (ClickGuiMath.insideRect(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                    hit.setting().mouseClicked(mx, my, button);
                    return true;
                }
            }
        }
        // Clicks in the content area that miss every row are still consumed.
        return true;
    }

    public void mouseReleased(float mx, float my, int button) {
        scroll.release(button);
        List<Setting> list = settings.get(page);
        if (list == null) return;
        try (SettingRenderContext.Scope ignored = SettingRenderContext.push(SettingRenderSurface.SETTINGS, settingScale)) {
            // Release reaches every setting of the current page, including rows that are off
            // screen or away from the pointer.
            for (Setting s : list) s.mouseReleased(mx, my, button);
        }
    }

    public void scroll(float mx, float my, double amount) {
        if (ClickGuiMath.insideRect(mx, my, panelX, panelY, panelW, panelH)) scroll.addWheel(amount);
    }

    private static List<Setting> build(ThemesPage page) {
        List<Setting> out = new ArrayList<>();
        // HUD combines the style settings and the HUD look settings; every other page, THEMES
        // included, shows the ClickGUI look settings.
        if (page == ThemesPage.HUD) {
            add(out, StyleConfig.get().getSettingDefs(), StyleConfig.get());
            add(out, HudGlobalConfig.get().getLookSettingDefs(), HudGlobalConfig.get());
        } else {
            add(out, ClickGuiLookConfig.get().getSettingDefs(), ClickGuiLookConfig.get());
        }
        return out;
    }

    private static void add(List<Setting> out, List<SettingDef> defs, SettingOwner owner) {
        for (Setting setting : SettingFactory.fromDefs(defs)) {
            // Each setting is attached to its owning config before its translations are prepared.
            setting.setParent(owner);
            setting.preflightI18n();
            out.add(setting);
        }
    }
}
