/*
 * Draws one pill tab per ThemesPage, right-aligned in the menu header, and blends the selected one
 * in with an animation. A left click on a tab switches the page. render recomputes the layout each
 * frame and stores the rectangles that click tests. Callers read the selection through page().
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.look;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import java.util.EnumMap;
import java.util.Map;

/**
 * Pill tabs in the menu header, ending left of the search field (which starts 330*s into the
 * menu). click only sees the rectangles recorded by the last render.
 */
public final class ThemesPageSwitch {
    private final Map<ThemesPage, float[]> rects = new EnumMap<>(ThemesPage.class);
    /**
     * Per-page highlight blend that moves toward 1 for the selected page and toward 0 for the
     * others. It is kept between frames so colour changes ease in.
     */
    private final Map<ThemesPage, Float> anim = new EnumMap<>(ThemesPage.class);
    private ThemesPage page = ThemesPage.THEMES;

    public ThemesPage page() {
        return page;
    }

    public void render(float menuX, float menuY, float menuW, float s) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        float size = 7.5F * s;
        float h = 14.0F * s;
        float total = 0.0F;
        // Each pill adds a trailing 4*s gap. Together with the 6*s margin below, the last pill
        // ends 10*s before the search field.
        for (ThemesPage p : ThemesPage.values()) total += width(p, size, s) + 4.0F * s;
        // Example at s = 1 with three pills 40 wide: total is 132, so the first pill starts at
        // menuX + 192 and the last ends at menuX + 320.
        float x = menuX + 330.0F * s - total - 6.0F * s;
        float y = menuY + 7.0F * s;

        for (ThemesPage p : ThemesPage.values()) {
            float w = width(p, size, s);
            rects.put(p, new float[]{x, y, w, h});
            // On a page's first frame, merge stores the raw target, so the initial selection shows
            // fully without animating. Later frames step the old value toward the target at rate
            // 0.2.
            float a = anim.merge(p, p == page ? 1.0F : 0.0F, (old, t) -> AnimationUtility.approach(old, t, 0.2F));
            int fill = SettingsGuiPalette.mix(palette.panelPillBase(), palette.panelPillActive(), a);
            LayoutRender2D.roundedQuad(x, y, w, h, h * 0.5F, fill, fill, fill, fill);
            int textColor = SettingsGuiPalette.mix(palette.panelMuted(), palette.panelText(), a);
            float th = ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size);
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), p.title(), x + 7.0F * s, y + (h - th) / 2.0F, size, textColor, false);
            x += w + 4.0F * s;
        }
    }

    public boolean click(float mx, float my, int button) {
        // Only the left button switches pages. Before any render the map is empty, so every click
        // is ignored.
        if (button != 0) return false;
        for (var e : rects.entrySet()) {
            float[] r = e.getValue();
            if (ClickGuiMath.insideRect(mx, my, r[0], r[1], r[2], r[3])) {
                page = e.getKey();
                return true;
            }
        }
        return false;
    }

    private static float width(ThemesPage p, float size, float s) {
        return ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), p.title(), size) + 14.0F * s;
    }
}
