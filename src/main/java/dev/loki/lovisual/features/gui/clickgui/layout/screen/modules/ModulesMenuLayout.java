/*
 * Pure math, color and layout routines for the modules menu. layout picks a port scale from the
 * area size and publishes it on the screen and in the static ACTIVE_PORT_SCALE. It then places
 * each panel with a staggered drop-and-settle entrance and positions the search field and button.
 * It reads the current screen.screenAnim and screen.searchAnim, so the animation values in effect
 * when it runs decide where things land on that frame. The other helpers are the easing, hit-test
 * and ARGB arithmetic used by layout and by the renderers.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import com.mojang.blaze3d.platform.InputConstants;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuCategory;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Math, animation and layout helpers shared across the modules menu pieces.
 */
final class ModulesMenuLayout {
    private ModulesMenuLayout() {}

    static float easeOutCubic(float t) {
        t = AnimationUtility.clamp(t, 0.0F, 1.0F);
        float inv = 1.0F - t;
        // Computes 1 - (1 - t) cubed; t = 0.5 gives 0.875, which starts fast and ends slow.
        return 1.0F - inv * inv * inv;
    }

    static float middle(float child, float parent) {
        // Gives the offset that centers the child in the parent; it is negative when the child is
        // larger.
        return (parent - child) * 0.5F;
    }

    static float textHeight(TextRenderer renderer, float size) {
        return ClickGuiRenderer.textHeight(renderer, size);
    }

    static boolean inside(float mx, float my, float x, float y, float w, float h) {
        // Edges count as inside.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /** Multiplies a packed ARGB color by {@code alpha} (0..1). */
    static int withAlpha(int color, float alpha) {
        float a = AnimationUtility.clamp(alpha, 0.0F, 1.0F);
        int ca = (color >>> 24) & 0xFF;
        // The existing alpha is scaled, not replaced; 0x80 (128) at 0.5 becomes 64.
        int na = Math.round(ca * a);
        return (color & 0x00FFFFFF) | ((na & 0xFF) << 24);
    }

    /** Replaces the alpha byte of a packed ARGB color. */
    static int withAlpha(int color, int alpha) {
        int a = Math.max(0, Math.min(255, alpha));
        // Out-of-range alpha is clamped to 0..255 before being shifted in.
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** Linear-interpolates two ARGB colors. Returns {@code from} at
     *  {@code t=0}, {@code to} at {@code t=1}. */
    static int mix(int from, int to, float t) {
        t = AnimationUtility.clamp(t, 0.0F, 1.0F);
        // Each channel is interpolated and rounded separately; halfway between 0 and 255 gives
        // 127.5, which rounds to 128.
        int a = Math.round(((from >>> 24) & 0xFF) * (1.0F - t) + ((to >>> 24) & 0xFF) * t);
        int r = Math.round(((from >>> 16) & 0xFF) * (1.0F - t) + ((to >>> 16) & 0xFF) * t);
        int g = Math.round(((from >>> 8) & 0xFF) * (1.0F - t) + ((to >>> 8) & 0xFF) * t);
        int b = Math.round((from & 0xFF) * (1.0F - t) + (to & 0xFF) * t);
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /** True while the "E" key is held, unless the search field is active. */
    static boolean isModuleListEditHeld() {
        Minecraft client = Minecraft.getInstance();
        // Returns false when no client or window exists, instead of querying a key.
        if (client == null || client.getWindow() == null) return false;
        if (ClickGuiSearch.isActive()) return false;
        return InputConstants.isKeyDown(client.getWindow(), GLFW.GLFW_KEY_E);
    }

    static float panelProgress(float screenAnim, int panelCount, int index) {
        // With zero panels the screen progress is returned unchanged.
        if (panelCount == 0) return screenAnim;
        float stagger = 0.055F;
        // Each panel starts 0.055 later than the previous one, and span shrinks to match. With 5
        // panels the span is 0.78, so index 4 gives (1 - 0.22) / 0.78 = 1 at screenAnim 1. The
        // span is floored at 0.2.
        float span = Math.max(0.2F, 1.0F - stagger * Math.max(0, panelCount - 1));
        return AnimationUtility.clamp((screenAnim - index * stagger) / span, 0.0F, 1.0F);
    }

    static float panelAlpha(float anim) {
        return easeOutCubic(anim);
    }

    static boolean isInteractive(float screenAnim, boolean openTarget) {
        // Input is accepted only while opening and at least 72% through the screen animation.
        return openTarget && screenAnim >= 0.72F;
    }

    static RenderWarpStack.Scope pushPanelDropWarp(ModulesMenuPanel panel) {
        float t = easeOutCubic(panel.anim);
        // Once a panel is settled, a scope with no warp is still pushed, so callers get a Scope to
        // close in both cases.
        if (t >= 0.999F) {
            return Renderer2D.pushWarp(null);
        }
        float inv = 1.0F - t;
        // The vertical offset of -9 shrinks to 0 as t reaches 1, and the final argument grows from
        // 0.94 to 1.0.
        return Renderer2D.pushPerspectiveWarp(
                panel.x,
                panel.y,
                panel.w,
                panel.h,
                0.0F,
                -9.0F * inv,
                0.0F,
                3.4F,
                0.82F,
                0.94F + 0.06F * t);
    }

    /**
     * Drops any selected module, resets both scroll positions, swap, and the hit lists on every
     * panel.
     */
    static void resetTransientState(List<ModulesMenuPanel> panels) {
        for (ModulesMenuPanel p : panels) {
            p.selected                    = null;
            p.selectedTitle               = null;
            p.selectedSettings.clear();
            p.settingsScroll              = 0.0F;
            p.settingsSmoothScroll        = 0.0F;
            p.modulesScroll               = 0.0F;
            p.modulesSmoothScroll         = 0.0F;
            p.swap                        = 0.0F;
            p.hits.clear();
            p.settingHits.clear();
        }
    }

    /** Adaptive port scale: fits the panel row into the given area,
     *  clamped between x2.55 and x3.0. */
    static float computePortScale(float areaW, float areaH) {
        // Design width is 115 units per category plus 14-unit gaps between them; six categories
        // would give 690 + 70 = 760.
        float designW = 115.0F * ModulesMenuCategory.values().length + 14.0F * (ModulesMenuCategory.values().length - 1);
        float sideMargin    = Math.max(28.0F, areaW * 0.03F);
        float verticalReserve = Math.max(56.0F, areaH * 0.10F);
        float fitX = Math.max(1.0F, (areaW - sideMargin * 2.0F) / designW);
        float fitY = Math.max(1.0F, (areaH - verticalReserve) / 270.0F);
        float fit = Math.min(fitX, fitY);
        // Each fit is floored at 1, and the result is clamped to 2.55..3.0. A 2560 by 1440 area
        // gives fitY (1440 - 144) / 270 = 4.8, so the scale caps at 3.0.
        return AnimationUtility.clamp(Math.min(3.0F, fit), 2.55F, 3.0F);
    }

    static void layout(ModulesMenuScreen screen, List<ModulesMenuPanel> panels, float x, float y, float w, float h) {
        float scale = computePortScale(w, h);
        screen.scale = scale;
        ModulesMenuScreen.ACTIVE_PORT_SCALE = scale;
        float pw = 115.0F * scale;
        float ph = 240.0F * scale;
        float gap = 14.0F * scale;
        float total = (pw + gap) * panels.size() - gap;
        float outerPadX      = 18.0F * scale;
        float outerPadTop    = 6.0F  * scale;
        float outerPadBottom = 26.0F * scale;
        float layoutW = Math.max(total, w - outerPadX * 2.0F);
        float startX = x + (layoutW - total) * 0.5F + (w - layoutW) * 0.5F;
        // When the row fits, this reduces to x + (w - total) / 2, so the row is centered. When it
        // is wider than the padded area, it starts at the left padding and runs past the right
        // edge.
        startX = Math.max(x + outerPadX, startX);
        // Panels are centered vertically between the top and bottom padding, and are never placed
        // above y + outerPadTop.
        float py = y + outerPadTop + Math.max(0.0F, (h - outerPadTop - outerPadBottom - ph) * 0.5F);
        for (int i = 0; i < panels.size(); i++) {
            ModulesMenuPanel panel = panels.get(i);
            float targetX = startX + i * (pw + gap);
            float panelT = panelProgress(screen.screenAnim, panels.size(), i);
            float eased  = easeOutCubic(panelT);
            // Each later panel starts 3.5 units higher before scaling, and the offset eases to 0
            // as the panel opens.
            float drop   = -(38.0F + i * 3.5F) * scale * (1.0F - eased);
            // A sine bump that is 0 at the start and end of the panel's progress and peaks at 4.5
            // times scale halfway.
            float settle = (float) Math.sin(panelT * Math.PI) * 4.5F * scale;
            panel.x = targetX;
            panel.y = py + drop + settle;
            panel.w = pw;
            panel.h = ph;
            panel.anim = panelT;
        }
        screen.searchW = 100.0F * scale;
        screen.searchH = 20.0F  * scale;
        screen.searchX = x + w * 0.5F - screen.searchW * 0.5F;
        float panelBottom       = py + ph;
        float visibleSearchY    = panelBottom + 6.0F * scale;
        float maxVisibleSearchY = y + h - screen.searchH - 8.0F * scale;
        // Keeps the search field at least 8 times scale above the area bottom, even when the
        // panels run low.
        if (visibleSearchY > maxVisibleSearchY) visibleSearchY = maxVisibleSearchY;
        float hiddenSearchY     = visibleSearchY + 12.0F * scale;
        // The field rises 12 times scale into place as searchAnim goes from 0 to 1.
        screen.searchY          = AnimationUtility.lerp(hiddenSearchY, visibleSearchY, screen.searchAnim);

        screen.searchBtnW = 22.0F * scale;
        screen.searchBtnH = 22.0F * scale;
        // The search button is pinned to the top-right, inset 14 times scale from the right and 12
        // from the top.
        screen.searchBtnX = x + w - screen.searchBtnW - 14.0F * scale;
        screen.searchBtnY = y + 12.0F * scale;
    }
}
