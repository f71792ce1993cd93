/*
 * Draws and hit-tests one cell of the settings category column. Each render call eases two
 * per-instance fades: hover follows the cursor and selected follows the category passed in. A
 * rounded gradient is drawn for each fade while it is visible. The icon is tinted from the muted
 * category colour toward the header colour by the stronger fade and centred in the cell at 11
 * units per scale. click tests the same rectangle render draws, so both must get the same position
 * and scale.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.category;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.MenuScreen;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;

/**
 * One 26 x 29 (times scale) row of the category column: the category's icon (or its initial),
 * with a hover and a selected gradient behind it.
 */
public final class CategoryComponent {
    private static final float W = 26.0F;
    private static final float H = 29.0F;

    private final MenuScreen.Category category;
    /**
     * Advanced only inside render, so the fades move once per drawn frame.
     */
    private float hoverAnim;
    private float selectedAnim;

    public CategoryComponent(MenuScreen.Category category) {
        this.category = category;
    }

    public MenuScreen.Category category() {
        return category;
    }

    public void render(float x, float y, float mx, float my, MenuScreen.Category selected, float scale) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        float w = W * scale;
        // The drawn and clickable height is H minus 4, so at scale 2 the cell is 52 by 50.
        float h = (H - 4.0F) * scale;
        hoverAnim = AnimationUtility.approach(hoverAnim, ClickGuiMath.insideRect(mx, my, x, y, w, h) ? 1.0F : 0.0F, 0.25F);
        selectedAnim = AnimationUtility.approach(selectedAnim, selected == category ? 1.0F : 0.0F, 0.25F);
        // Skipped below 0.01 so a faded-out highlight issues no draw.
        if (hoverAnim > 0.01F) {
            LayoutRender2D.roundedQuad(x, y, w, h, 5.0F * scale,
                    LayoutRender2D.alpha(palette.menuCategoryHoverLeft(), hoverAnim), LayoutRender2D.alpha(palette.menuCategoryHoverRight(), hoverAnim),
                    LayoutRender2D.alpha(palette.menuCategoryHoverRight(), hoverAnim), LayoutRender2D.alpha(palette.menuCategoryHoverLeft(), hoverAnim));
        }
        if (selectedAnim > 0.01F) {
            LayoutRender2D.roundedQuad(x, y, w, h, 5.0F * scale,
                    LayoutRender2D.alpha(palette.menuCategorySelectedLeft(), selectedAnim), LayoutRender2D.alpha(palette.menuCategorySelectedRight(), selectedAnim),
                    LayoutRender2D.alpha(palette.menuCategorySelectedRight(), selectedAnim), LayoutRender2D.alpha(palette.menuCategorySelectedLeft(), selectedAnim));
        }
        // With both fades at 0 the icon uses menuCategoryText; full hover or selection moves it to
        // menuHeaderText.
        int color = SettingsGuiPalette.mix(palette.menuCategoryText(), palette.menuHeaderText(), Math.max(hoverAnim, selectedAnim));
        float icon = 11.0F * scale;
        if (category.svgIcon()) {
            // Centred: at scale 2 the 22-unit icon is offset (52 - 22) / 2 = 15 across and (50 -
            // 22) / 2 = 14 down.
            Renderer2D.COLOR.svg(category.token(), x + (w - icon) * 0.5F, y + (h - icon) * 0.5F, icon, icon, SvgRenderOptions.overrideColor(color));
        } else {
            String letter = category.title().substring(0, 1);
            float tw = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), letter, icon);
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), letter, x + (w - tw) * 0.5F,
                    y + (h - ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), icon)) * 0.5F, icon, color, false);
        }
    }

    public boolean click(float x, float y, float mx, float my, float scale) {
        return ClickGuiMath.insideRect(mx, my, x, y, W * scale, (H - 4.0F) * scale);
    }
}
