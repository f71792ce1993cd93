/*
 * Lays out and draws two square icon buttons, save and close, at the top-right of a header strip,
 * and answers hit tests against them. render recomputes both button rectangles every frame and
 * stores them in fields, so saveHit and closeHit test against the rectangles from the most recent
 * render. Each button keeps a hover fade that persists between frames and is eased toward 1 or 0.
 * Every color drawn is faded by openAnim, so the whole header fades with the screen's open
 * animation.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.config.diff;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

public final class ConfigDiffHeaderRenderer {
    /**
     * Save button rectangle, written by render and read by saveHit.
     */
    private float saveX;
    private float saveY;
    private float saveW;
    private float saveH;

    /**
     * Close button rectangle, written by render and read by closeHit.
     */
    private float closeX;
    private float closeY;
    private float closeW;
    private float closeH;

    /**
     * Hover fades in the 0..1 range, kept across frames so the highlight eases in and out instead
     * of switching.
     */
    private float saveHoverAnim;
    private float closeHoverAnim;

    public void render(
            float x,
            float y,
            float w,
            float mx,
            float my,
            float scale,
            SettingsGuiPalette palette,
            float openAnim
    ) {
        // Button side is 16 scaled units; at scale 2 the close button is 32 px wide, its right
        // edge 8 px in from x + w and its top 6 px below y.
        float btn = 16f * scale;

        closeX = x + w - btn - 4f * scale;
        closeY = y + 3f * scale;
        closeW = btn;
        closeH = btn;

        // The save button sits directly left of close with a one-unit gap; at scale 2 saveX is
        // closeX - 34.
        saveX = closeX - btn - scale;
        saveY = closeY;
        saveW = btn;
        saveH = btn;

        boolean saveHover = ClickGuiMath.insideRect(mx, my, saveX, saveY, saveW, saveH);
        boolean closeHover = ClickGuiMath.insideRect(mx, my, closeX, closeY, closeW, closeH);

        // Each fade moves toward 1 while the mouse is over its button and toward 0 otherwise, at
        // rate 10 with the frame's delta time.
        saveHoverAnim = AnimationUtility.approach(saveHoverAnim, saveHover ? 1F : 0F, AnimationUtility.deltaTime(), 10F);
        closeHoverAnim = AnimationUtility.approach(closeHoverAnim, closeHover ? 1F : 0F, AnimationUtility.deltaTime(), 10F);

        drawIcon(saveX, saveY, btn, "save", saveHoverAnim, scale, palette, openAnim);
        // Thin divider drawn in the gap between the two buttons: 0.5 units wide, 10 tall, starting
        // 6 units below y.
        LayoutRender2D.rect(closeX - scale, y + 6f * scale, 0.5f * scale, 10f * scale, LayoutRender2D.alpha(palette.panelDivider(), openAnim));
        drawIcon(closeX, closeY, btn, "x", closeHoverAnim, scale, palette, openAnim);

        if (saveHover || closeHover) {
            SystemCursor.set(SystemCursor.CursorType.MOVE);
        }
    }

    public boolean saveHit(float mx, float my) {
        return ClickGuiMath.insideRect(mx, my, saveX, saveY, saveW, saveH);
    }

    public boolean closeHit(float mx, float my) {
        return ClickGuiMath.insideRect(mx, my, closeX, closeY, closeW, closeH);
    }

    /**
     * Draws one button as a soft shadow, a rounded gradient fill, a stroked border and then the
     * SVG icon on top. The icon name also picks the accent: "save" mixes in the selected-category
     * colors, any other name the hover-category colors. Hover strengthens every mix; bgA's accent
     * share goes from 0.14 at rest to 0.36 at full hover.
     */
    private void drawIcon(float x, float y, float size, String icon, float hover, float scale, SettingsGuiPalette palette, float openAnim) {
        boolean save = "save".equals(icon);

        int bgA = LayoutRender2D.alpha(
                SettingsGuiPalette.mix(
                        palette.moduleCardTop(),
                        save ? palette.menuCategorySelectedLeft() : palette.menuCategoryHoverLeft(),
                        0.14f + hover * 0.22f
                ),
                openAnim
        );
        int bgB = LayoutRender2D.alpha(
                SettingsGuiPalette.mix(
                        palette.moduleCardTopStrong(),
                        save ? palette.menuCategorySelectedRight() : palette.menuCategoryHoverRight(),
                        0.12f + hover * 0.18f
                ),
                openAnim
        );
        int bgC = LayoutRender2D.alpha(
                SettingsGuiPalette.mix(
                        SettingsGuiPalette.darken(palette.moduleCardTopStrong(), 0.12f),
                        save ? palette.menuCategorySelectedRight() : palette.menuCategoryHoverRight(),
                        0.08f + hover * 0.15f
                ),
                openAnim
        );

        LayoutRender2D.roundedSoftShadow(
                x,
                y + 0.4f * scale,
                size,
                size,
                3.5f * scale,
                4f * scale,
                0.015f + hover * 0.020f,
                LayoutRender2D.alpha(palette.menuShadow(), openAnim * (0.5f + hover * 0.45f))
        );
        // The fill uses bgA at two corners and bgB and bgC at the other two.
        LayoutRender2D.roundedQuad(x, y, size, size, 3.5f * scale, bgA, bgB, bgC, bgA);

        LayoutRender2D.roundedStrokeQuad(
                x,
                y,
                size,
                size,
                3.5f * scale,
                (0.35f + hover * 0.18f) * scale,
                LayoutRender2D.alpha(palette.moduleDividerStart(), openAnim * (0.54f + hover * 0.24f)),
                LayoutRender2D.alpha(palette.moduleDividerEnd(), openAnim * (0.62f + hover * 0.24f)),
                LayoutRender2D.alpha(palette.moduleDividerEnd(), openAnim * (0.48f + hover * 0.20f)),
                LayoutRender2D.alpha(palette.moduleDividerStart(), openAnim * (0.54f + hover * 0.24f))
        );

        int color = LayoutRender2D.alpha(
                SettingsGuiPalette.mix(palette.panelText(), palette.menuCategoryText(), 0.16f + hover * 0.38f),
                openAnim
        );
        // The icon is inset 4.6 units on each side, so at scale 1 a 16-unit button holds a
        // 6.8-unit icon.
        Renderer2D.COLOR.svg(
                icon,
                x + 4.6f * scale,
                y + 4.6f * scale,
                size - 9.2f * scale,
                size - 9.2f * scale,
                SvgRenderOptions.overrideColor(color)
        );
    }
}
