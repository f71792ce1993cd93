package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;

/**
 * Calculates ClickGui panel geometry and applies lifecycle warp motion in one coordinate model.
 */
final class MenuScreenLayout {
    /**
     * Centres the fixed-size ClickGui geometry inside the given area.
     */
    void layout(final MenuScreenState state, final float areaX, final float areaY, final float areaW, final float areaH) {
        // ClickGui scale factor
        final float gs = 2.0F;
        state.menuW = 400.0F * gs;
        state.menuH = 250.0F * gs;
        // This centres the menu. With a 1920 wide area the menu is 800 wide and menuX = areaX +
        // 560. A smaller area gives a negative offset, and the menu overflows it.
        state.menuX = areaX + (areaW - state.menuW) * 0.5F;
        state.menuY = areaY + (areaH - state.menuH) * 0.5F;

        final float categoryOffset = 20.0F * gs;

        // The shell reaches 40 px past each side of the menu (880 wide) so the category strip at
        // its left fits inside.
        state.shellX = state.menuX - categoryOffset;
        state.shellY = state.menuY;
        state.shellW = state.menuW + categoryOffset * 2f;
        state.shellH = state.menuH;

        state.categoryX = state.menuX - categoryOffset;
        state.categoryY = state.menuY + 40f * gs;

        // The search box starts 660 px in and is 160 wide, ending 20 px past menuW. That is still
        // inside the shell's right margin.
        state.searchX = state.menuX + 330.0F * gs;
        state.searchY = state.menuY + 7.5F * gs;
    }

    /**
     * Applies open and close scale/perspective motion; no warp once fully open.
     */
    RenderWarpStack.Scope pushLifecycleWarp(final MenuScreenState state, final float progress) {
        // The threshold absorbs float rounding near 1. pushWarp(null) still returns a scope, so
        // callers close it the same way.
        if (progress >= 0.999f) {
            return Renderer2D.pushWarp(null);
        }
        // The final argument scales from 0.9 at progress 0 to 1.0 at full progress.
        return Renderer2D.pushPerspectiveWarp(
                state.shellX,
                state.shellY,
                state.shellW,
                state.shellH,
                0.0f,
                0.0f,
                0.0f,
                3.6f,
                0.8f,
                0.9f + 0.1f * progress
        );
    }
}
