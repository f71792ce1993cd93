/*
 * Draws one frame of the alt manager by stacking, inside a single Renderer2D batch in unscaled
 * logical space, a themed dimmer, three panel backgrounds, then the panel controls and the account
 * cards. The fade-in state lives in openAnim and persists across frames; each frame turns it into
 * one PanelColors set that is passed to every drawing step. create builds the shared text
 * renderers once and hands them to both sub-renderers.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt.render;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.mainmenu.MainMenuTextUtil;
import dev.loki.lovisual.features.gui.mainmenu.alt.AltManagerController;
import dev.loki.lovisual.features.gui.mainmenu.alt.auth.AltMicrosoftAuth;
import dev.loki.lovisual.features.gui.mainmenu.alt.render.cards.AltCardsRenderer;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the alt manager: dimmer, the three panels, the account panel's controls and the cards.
 * Mirrors AddonManagerRenderer.
 */
public final class AltManagerRenderer {
    /**
     * Draws the controls inside the left-column panels.
     */
    private final AltPanelsRenderer panels;
    /**
     * Draws the card list and resolves clicks on it, so drawing and hit-testing share one
     * geometry.
     */
    private final AltCardsRenderer cards;
    /**
     * Open progress 0..1, carried from frame to frame; it starts at 0, and nothing shown resets
     * it, so the fade-in plays once per renderer instance.
     */
    private float openAnim;

    private AltManagerRenderer(AltPanelsRenderer panels, AltCardsRenderer cards) {
        this.panels = panels;
        this.cards = cards;
    }

    /**
     * Body derives from the bold title renderer and the menu icon font from body. The two
     * sub-renderers take the icon renderers in opposite argument order.
     */
    public static AltManagerRenderer create() {
        TextRenderer title = MainMenuTextUtil.interBold(TextRenderer.get());
        TextRenderer body = MainMenuTextUtil.interMedium(title);
        TextRenderer menuIcon = MainMenuTextUtil.iconFont(body);
        TextRenderer guiIcon = Fonts.renderer("Icons", FontInfo.Type.Regular, body);
        return new AltManagerRenderer(new AltPanelsRenderer(title, body, guiIcon, menuIcon),
                new AltCardsRenderer(title, body, menuIcon, guiIcon));
    }

    public void drawFrame(GuiGraphicsExtractor context, AltManagerController controller, AltMicrosoftAuth auth,
                          float mouseX, float mouseY) {
        // Scroll is updated and clamped before any card is placed, so the list is never drawn at
        // an out-of-range offset.
        controller.updateScroll();
        controller.clampScroll();
        // The whole screen fades in together: every alpha in colors() scales with the eased open
        // progress.
        openAnim = AltUiMetrics.animate(openAnim, 1.0F, AnimationUtility.deltaTime(), 7.0F);
        // Eased value, e.g. openAnim 0.5 gives 1 - 0.5^3 = 0.875.
        float open = AnimationUtility.easeOutCubic(openAnim);
        AltUiMetrics.PanelColors colors = colors(open);
        AltUiMetrics.Layout layout = controller.layout();
        ViewportContext.beginUnscaledLogical(context);
        Renderer2D.COLOR.begin();
        try {
            // Painted first so everything after it sits on top of the dimmer.
            renderDimmer(controller);
            // Left column: the account panel (228 x 312.36) and below it the active-account panel;
            // right: the card list, as wide and tall as the addon manager's.
            renderPanel(layout.leftX(), layout.topY(), 228.0F, 312.36F, colors, open);
            // Shares the left column's x and starts at the layout's bottom row.
            renderPanel(layout.leftX(), layout.bottomY(), 228.0F, 132.24F, colors, open);
            renderPanel(layout.rightX(), layout.topY(), 684.0F, 376.19998F, colors, open);
            // Controls go after all three backgrounds so no panel fill covers them.
            panels.draw(controller, auth, mouseX, mouseY, layout, colors);
            cards.draw(context, controller, mouseX, mouseY, layout, colors);
        } finally {
            // In finally so the batch is flushed and the viewport restored even if a draw step
            // throws.
            Renderer2D.COLOR.render();
            ViewportContext.end(context);
        }
    }

    public boolean handleCardClick(float mouseX, float mouseY, AltManagerController controller) {
        // Returns whether the card list consumed the click.
        return cards.handleClick(controller, mouseX, mouseY);
    }

    private void renderPanel(float x, float y, float w, float h, AltUiMetrics.PanelColors c, float open) {
        float r = 13.68F;
        // Shadow strength grows with the open progress, from 0.022 when closed to 0.034 when fully
        // open.
        Renderer2D.COLOR.roundedRectSoftShadow(x, y, w, h, r, 27.36F, 0.022F + open * 0.012F, c.shadow());
        // Vertical fade from the surface colour to a near-black that keeps the surface's alpha
        // byte (surface >>> 24), so the bottom fades in at the same rate as the top.
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, r, 1.0F, c.surface(), c.surface(),
                AltUiMetrics.withAlpha(0x08090C, c.surface() >>> 24), AltUiMetrics.withAlpha(0x08090C, c.surface() >>> 24));
        // The top stroke is the panel stroke pushed 4% toward white (-1 is opaque white).
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, r, 1.0F, 1.0F,
                HudRenderUtil.mixColor(c.stroke(), -1, 0.04F), c.stroke(), 90.0F);
    }

    /**
     * Alphas are fixed maxima times the open progress, as in the addon manager. Without a theme,
     * accent falls back to white and accentSoft to accent.
     */
    private static AltUiMetrics.PanelColors colors(float alpha) {
        Themes.Theme theme = Theme.theme();
        int accent = theme != null ? theme.accent() : -1;
        int accentSoft = theme != null ? theme.accentSoft() : accent;
        // With alpha 0.5, textA = round(127.5) = 128 and mutedA = round(77.5) = 78.
        int textA = Math.round(alpha * 255.0F);
        int mutedA = Math.round(alpha * 155.0F);
        return new AltUiMetrics.PanelColors(
                AltUiMetrics.withAlpha(0x1A1D24, Math.round(alpha * 160.0F)),
                AltUiMetrics.withAlpha(0x1A1F28, Math.round(alpha * 200.0F)),
                AltUiMetrics.withAlpha(0x252A36, Math.round(alpha * 100.0F)),
                AltUiMetrics.withAlpha(0x3A4A5A, Math.round(alpha * 150.0F)),
                AltUiMetrics.withAlpha(accent, textA),
                AltUiMetrics.withAlpha(accentSoft, Math.round(alpha * 180.0F)),
                AltUiMetrics.withAlpha(0xFFFFFF, textA),
                AltUiMetrics.withAlpha(0x808890, textA),
                AltUiMetrics.withAlpha(0x606878, mutedA),
                AltUiMetrics.withAlpha(0xFFFFFF, mutedA),
                AltUiMetrics.withAlpha(0x060810, Math.round(alpha * 80.0F)));
    }

    private static void renderDimmer(AltManagerController controller) {
        Themes.Theme theme = Theme.theme();
        int base = theme != null ? theme.windowBg() : 0xFF000000;
        // Unlike the panels, the dimmer uses fixed alphas (140 and 180) and does not fade with the
        // open progress.
        int soft = AltUiMetrics.withAlpha(HudRenderUtil.mixColor(base, 0xFF000000, 0.46F), 140);
        int dark = AltUiMetrics.withAlpha(HudRenderUtil.mixColor(base, 0xFF000000, 0.68F), 180);
        // The first two corners take the lighter mix (46% toward black) and the last two the
        // darker one (68%), which gives a two-tone gradient over the whole virtual screen.
        Renderer2D.COLOR.quad(0.0, 0.0, controller.getFixedWidth(), controller.getFixedHeight(), soft, soft, dark, dark);
    }
}
