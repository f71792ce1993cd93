/*
 * Draws the glass material for module panels and the description card, plus category icons and
 * panel scrollbars. renderPanelGlass lays a soft shadow under a panel, then hands off to
 * drawLiquidGlass. drawLiquidGlass builds a glass StyleSpec and picks one of two parameter sets,
 * one for panels and one for other surfaces. Its blur strength is tuned by the look config.
 * renderScrollbar draws the track and handle and writes their geometry back onto the panel. It
 * writes to separate settings-page or module-list fields, depending on whether a module is
 * selected.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.config.style.ClickGuiLookConfig;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuStyle;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.style.StyleSpec;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.helpers.material.SurfaceRenderer;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

final class ModulesMenuGlassRenderer {
    private ModulesMenuGlassRenderer() {}

    static void renderPanelGlass(ModulesMenuPanel panel, float alpha, float scale) {
        if (alpha <= 0.001F) {
            return;
        }
        LayoutRender2D.roundedSoftShadow(panel.x, panel.y, panel.w, panel.h, 10.0F * scale, 18.0F * scale, 0.018F, ModulesMenuLayout.withAlpha(ModulesMenuStyle.shadow(), alpha));
        // Alpha at or above 0.999 is treated as fully opaque.
        float materialAlpha = alpha >= 0.999F ? 1.0F : alpha;
        drawLiquidGlass(panel.x, panel.y, panel.w, panel.h, 10.0F * scale, true, materialAlpha, scale);
    }

    static void drawLiquidGlass(float x, float y, float w, float h, float radius, boolean panel, float alpha, float scale) {
        if (alpha <= 0.001F) {
            return;
        }
        float materialAlpha = AnimationUtility.clamp(alpha, 0.0F, 1.0F);
        // Blur fades in slightly ahead of the surface, with a factor of 1.2 for panels and 1.04
        // otherwise. For example, 0.9 * 1.2 gives 1.08, which is clamped to 1.0.
        // The look settings' blur density scales it, and their glass blur scales the glass'
        // softness.
        ClickGuiLookConfig look = ClickGuiLookConfig.get();
        float blurAlpha = AnimationUtility.clamp(materialAlpha * (panel ? 1.2F : 1.04F) * look.blurDensity(), 0.0F, 1.0F);
        // The panel flag picks between two sets of surface parameters, and the tint strength also
        // scales with materialAlpha, so it fades with the surface.
        StyleSpec spec = new StyleSpec(SurfaceStyle.GLASS, panel ? 15.5F : 12.5F, panel ? -18.0F : -16.0F, 1.0F, panel ? 0.78F : 0.84F, panel ? 0.52F : 0.48F, (panel ? 0.19F : 0.155F) * materialAlpha, 0.0F, 0xFFFFFFFF, 0.6F, ClickGuiRenderer.clickGuiBlurQuality());
        // Blur radius scales with both the UI scale and the look config's glass blur.
        SurfaceRenderer.plateSpec(Renderer2D.COLOR, x, y, w, h, radius, radius, radius, radius, spec, scale * look.glassBlur(), -1, materialAlpha, blurAlpha, SurfaceStyle.AUTO);
    }

    static void drawCategoryIcon(ModulesMenuPanel panel, int color, float scale) {
        float icon = 8.0F * scale;
        // The icon is an 8 times scale square, inset 10 times scale from the panel's right edge.
        float ix = panel.x + panel.w - 10.0F * scale - icon;
        // Centered vertically within a 24 times scale band at the panel top, then nudged down by
        // half a scaled unit.
        float iy = panel.y + ModulesMenuLayout.middle(icon, 24.0F * scale) + 0.5F * scale;
        Renderer2D.COLOR.svg(panel.category.icon(), ix, iy, icon, icon, SvgRenderOptions.overrideColor(color));
    }

    static void renderScrollbar(ModulesMenuPanel panel, float scroll, float maxScroll, float clipY, float clipH, float alpha, float mouseX, float mouseY, float scale) {
        boolean settingsPage = panel.selected != null;
        // With 0.5 or less to scroll, the track geometry for the current page is zeroed and
        // nothing is drawn; the handle fields keep their old values.
        if (maxScroll <= 0.5F) {
            if (settingsPage) {
                panel.settingsScrollbarH = 0.0F;
                panel.settingsScrollbarW = 0.0F;
                panel.settingsScrollbarY = 0.0F;
                panel.settingsScrollbarX = 0.0F;
            } else {
                panel.modulesScrollbarH = 0.0F;
                panel.modulesScrollbarW = 0.0F;
                panel.modulesScrollbarY = 0.0F;
                panel.modulesScrollbarX = 0.0F;
            }
            return;
        }
        float trackW = 2.5F * scale;
        float trackX = panel.x + panel.w - 5.0F * scale;
        float trackY = clipY + 5.0F * scale;
        // The track is inset 5 times scale at top and bottom and is kept at least 1 unit tall.
        float trackH = Math.max(1.0F, clipH - 10.0F * scale);
        int trackA = ModulesMenuStyle.scrollTrackA(alpha);
        int trackB = ModulesMenuStyle.scrollTrackB(alpha);
        int handleA = ModulesMenuStyle.scrollHandleA(alpha);
        int handleB = ModulesMenuStyle.scrollHandleB(alpha);
        // The hover zone is 3 times scale wider than the track on each side, so the thin bar is
        // easier to grab.
        boolean scrollbarHovered = ModulesMenuLayout.inside(mouseX, mouseY, trackX - 3.0F * scale, trackY, trackW + 6.0F * scale, trackH);
        boolean scrollbarDragging = settingsPage ? panel.settingsScrollbarDragging : panel.modulesScrollbarDragging;
        if (scrollbarHovered || scrollbarDragging) {
            SystemCursor.set(SystemCursor.CursorType.SCROLL);
        }
        LayoutRender2D.roundedQuad(trackX, trackY, trackW, trackH, trackW * 0.5F, trackA, trackB, trackB, trackA);
        // Handle height is trackH squared over (trackH + maxScroll), with a floor of 18 times
        // scale; trackH 500 and maxScroll 500 give 250.
        float handleH = Math.max(18.0F * scale, trackH * (trackH / (trackH + maxScroll)));
        // The handle moves by the scroll fraction of the free track, with maxScroll floored at 1
        // to avoid dividing by zero; scroll 250 of 500 with trackH 500 and handleH 250 puts it at
        // trackY + 125.
        float handleY = trackY + (trackH - handleH) * (scroll / Math.max(1.0F, maxScroll));
        if (settingsPage) {
            panel.settingsScrollbarX = trackX;
            panel.settingsScrollbarY = trackY;
            panel.settingsScrollbarW = trackW;
            panel.settingsScrollbarH = trackH;
            panel.settingsScrollbarHandleY = handleY;
            panel.settingsScrollbarHandleH = handleH;
        } else {
            panel.modulesScrollbarX = trackX;
            panel.modulesScrollbarY = trackY;
            panel.modulesScrollbarW = trackW;
            panel.modulesScrollbarH = trackH;
            panel.modulesScrollbarHandleY = handleY;
            panel.modulesScrollbarHandleH = handleH;
        }
        LayoutRender2D.roundedQuad(trackX, handleY, trackW, handleH, trackW * 0.5F, handleA, handleB, handleB, handleA);
    }
}
