/*
 * Draws one frame of the addon manager: a theme-tinted backdrop, three rounded panels placed from
 * the controller's layout, and then the panel contents and addon cards through AddonPanelsRenderer
 * and AddonCardsRenderer. An open value eases toward 1 on every frame, and its eased form scales
 * every alpha in the palette so the whole screen fades in. All drawing is batched between
 * Renderer2D.COLOR.begin and render inside an unscaled logical viewport. The finally block flushes
 * the batch and ends the viewport even if a draw call throws.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

final class AddonManagerRenderer {
    private final TextRenderer titleRenderer;
    private final TextRenderer bodyRenderer;
    private final AddonPanelsRenderer panels;
    private final AddonCardsRenderer cards;
    /**
     * Raw open progress from 0 toward 1. It starts at 0 for each instance, is kept across frames
     * and is never reset here, so the fade-in plays once per renderer.
     */
    private float openAnim;

    private AddonManagerRenderer(
        TextRenderer titleRenderer,
        TextRenderer bodyRenderer,
        AddonPanelsRenderer panels,
        AddonCardsRenderer cards
    ) {
        this.titleRenderer = titleRenderer;
        this.bodyRenderer = bodyRenderer;
        this.panels = panels;
        this.cards = cards;
    }

    /**
     * The body renderer is built with the title renderer as its last argument, so the title must
     * be created first; the card and panel renderers share these same two text renderers.
     */
    static AddonManagerRenderer create() {
        TextRenderer title = Fonts.renderer("Inter", FontInfo.Type.Bold, TextRenderer.get());
        TextRenderer body = Fonts.renderer("InterMedium", FontInfo.Type.Regular, title);
        AddonCardsRenderer cards = new AddonCardsRenderer(title, body);
        AddonPanelsRenderer panels = new AddonPanelsRenderer(title, body);
        return new AddonManagerRenderer(title, body, panels, cards);
    }

    void drawFrame(
        GuiGraphicsExtractor context,
        AddonManagerController controller,
        float mouseX,
        float mouseY
    ) {
        // Scroll is clamped before the layout and the sub-renderers read it this frame.
        controller.clampScroll();
        // Advances the open value toward 1 at rate 7, scaled by the frame delta, then eases it, so
        // the palette alpha follows the eased curve rather than the raw value.
        this.openAnim = AddonUiMetrics.animate(
            openAnim,
            1.0F,
            AnimationUtility.deltaTime(),
            7.0F
        );
        float open = AnimationUtility.easeOutCubic(openAnim);
        AddonUiMetrics.PanelColors colors = colors(open);
        AddonUiMetrics.Layout layout = controller.layout();
        ViewportContext.beginUnscaledLogical(context);
        Renderer2D.COLOR.begin();
        try {
            // The dimmer goes first so the panels draw over it.
            renderDimmer(controller);
            renderPanel(
                layout.leftX(),
                layout.topY(),
                255.36F,
                312.36F,
                colors,
                open
            );
            // Bottom-left panel of height 132.24 that holds the action buttons; AddonPanelAnims
            // hit-tests them inside it with a 232.56 width, which is 255.36 minus an 11.4 inset on
            // each side.
            renderPanel(
                layout.leftX(),
                layout.bottomY(),
                255.36F,
                132.24F,
                colors,
                open
            );
            renderPanel(
                layout.rightX(),
                layout.topY(),
                684.0F,
                376.19998F,
                colors,
                open
            );
            // Panel contents draw before cards, so cards sit on top wherever they overlap.
            panels.draw(controller, mouseX, mouseY, layout, colors);
            cards.draw(controller, mouseX, mouseY, layout, colors);
        } finally {
            Renderer2D.COLOR.render();
            ViewportContext.end(context);
        }
    }

    private void renderPanel(
        float x,
        float y,
        float w,
        float h,
        AddonUiMetrics.PanelColors c,
        float open
    ) {
        // Layers go back to front: blur, soft shadow, gradient fill, a 50.16-tall header strip
        // masked to the rounded outline, and the stroke last. Shadow strength grows with open from
        // 0.022 to 0.034.
        float r = 13.68F;
        Renderer2D.COLOR.blurRect(x, y, w, h, r, 15.0F, 1.0F, 0.30F, 0x00FFFFFF);
        Renderer2D.COLOR.roundedRectSoftShadow(
            x, y, w, h, r,
            27.36F,
            0.022F + open * 0.012F,
            c.shadow()
        );
        Renderer2D.COLOR.roundedRectGradientQuad(
            x, y, w, h, r, 1.0F,
            c.bgTopLeft(), c.bgTopRight(), c.bgBottomRight(), c.bgBottomLeft()
        );
        // header strip, clipped to the rounded panel shape
        Renderer2D.COLOR.roundedRectMaskedQuad(
            x, y, w, 50.15999984741211,
                x, y, w, h, r, 1.0F,
            c.headerTopLeft(), c.headerTopRight(), c.headerBottomRight(), c.headerBottomLeft()
        );
        // The vertical stroke gradient runs from the stroke color mixed 4% toward -1 down to the
        // plain stroke color.
        Renderer2D.COLOR.roundedRectStrokeGradient(
            x, y, w, h, r, 1.0F, 1.0F,
            HudRenderUtil.mixColor(c.stroke(), -1, 0.04F),
            c.stroke(),
            90.0F
        );
    }

    /**
     * Each alpha is a fixed maximum scaled by the eased open value, e.g. open 0.5 gives background
     * alpha 60 and text alpha round(127.5) = 128. The argument order must match the PanelColors
     * components. Without a theme the accent is -1, and the soft accent copies it.
     */
    private AddonUiMetrics.PanelColors colors(float alpha) {
        int bgA = Math.round(alpha * 120.0F);
        int headerA = Math.round(alpha * 150.0F);
        int strokeA = Math.round(alpha * 100.0F);
        int shadowA = Math.round(alpha * 80.0F);
        int textA = Math.round(alpha * 255.0F);
        int mutedA = Math.round(alpha * 155.0F);
        Themes.Theme theme = Theme.theme();
        int accent = theme != null ? theme.accent() : -1;
        int accentSoft = theme != null ? theme.accentSoft() : accent;
        return new AddonUiMetrics.PanelColors(
            AddonUiMetrics.withAlpha(0x0D0F14, bgA),
            AddonUiMetrics.withAlpha(0x101218, bgA),
            AddonUiMetrics.withAlpha(0x0D0F14, bgA),
            AddonUiMetrics.withAlpha(0x08090C, bgA),
            AddonUiMetrics.withAlpha(0x14171F, headerA),
            AddonUiMetrics.withAlpha(0x181B24, headerA),
            AddonUiMetrics.withAlpha(0x14171F, headerA),
            AddonUiMetrics.withAlpha(0x10131A, headerA),
            AddonUiMetrics.withAlpha(0x252A36, strokeA),
            AddonUiMetrics.withAlpha(0x3A4A5A, Math.round(alpha * 150.0F)),
            AddonUiMetrics.withAlpha(0x060810, shadowA),
            AddonUiMetrics.withAlpha(0xFFFFFF, textA),
            AddonUiMetrics.withAlpha(0xFFFFFF, mutedA),
            AddonUiMetrics.withAlpha(0x808890, textA),
            AddonUiMetrics.withAlpha(0x606878, mutedA),
            AddonUiMetrics.withAlpha(0x1A1D24, Math.round(alpha * 160.0F)),
            AddonUiMetrics.withAlpha(0x1A1F28, Math.round(alpha * 200.0F)),
            AddonUiMetrics.withAlpha(accent, textA),
            AddonUiMetrics.withAlpha(accentSoft, Math.round(alpha * 180.0F)),
            AddonUiMetrics.withAlpha(0x1A1D24, Math.round(alpha * 160.0F)),
            AddonUiMetrics.withAlpha(0x0D1118, Math.round(alpha * 185.0F)),
            AddonUiMetrics.withAlpha(0x1A1D24, Math.round(alpha * 150.0F)),
            AddonUiMetrics.withAlpha(0x0D1118, Math.round(alpha * 175.0F)),
            AddonUiMetrics.withAlpha(0x3A4A5A, Math.round(alpha * 132.0F)),
            AddonUiMetrics.withAlpha(accent, textA),
            AddonUiMetrics.withAlpha(HudRenderUtil.mixColor(accent, accentSoft, 0.58F), textA),
            AddonUiMetrics.withAlpha(0x060810, Math.round(alpha * 150.0F))
        );
    }

    /**
     * Fills the controller's fixed area with a gradient: the first two corners get the window
     * background mixed 46% toward black at alpha 140, and the last two get it mixed 68% at alpha
     * 180. Unlike the panels, it does not fade with the open value.
     */
    private void renderDimmer(AddonManagerController controller) {
        Themes.Theme theme = Theme.theme();
        int soft = AddonUiMetrics.withAlpha(HudRenderUtil.mixColor(theme.windowBg(), 0xFF000000, 0.46F), 140);
        int dark = AddonUiMetrics.withAlpha(HudRenderUtil.mixColor(theme.windowBg(), 0xFF000000, 0.68F), 180);
        Renderer2D.COLOR.quad(0.0, 0.0, controller.fixedWidth(), controller.fixedHeight(), soft, soft, dark, dark);
    }
}
