/*
 * Draws the alt manager's account panel: a title, an offline/Microsoft mode toggle, the input
 * field with its add button, and a column of action buttons whose labels and count depend on the
 * mode. draw first refreshes the hover animation state from the mouse, then places every element
 * at fixed offsets from the layout's left and top corner. Mode buttons and action buttons share
 * one styling approach, blending colors by eased hover and press values read from the controller's
 * AltPanelAnims. Field drawing is handed to an AltFieldsRenderer built over the body text
 * renderer.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt.render;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.mainmenu.alt.AltManagerController;
import dev.loki.lovisual.features.gui.mainmenu.alt.AltPanelAnims;
import dev.loki.lovisual.features.gui.mainmenu.alt.auth.AltMicrosoftAuth;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

final class AltPanelsRenderer {
    private final TextRenderer titleRenderer;
    private final TextRenderer bodyRenderer;
    private final TextRenderer guiIconRenderer;
    private final TextRenderer iconRenderer;
    /**
     * Built in the constructor over bodyRenderer, so the fields use the same font as the panel's
     * labels.
     */
    private final AltFieldsRenderer fields;

    AltPanelsRenderer(TextRenderer titleRenderer, TextRenderer bodyRenderer, TextRenderer guiIconRenderer, TextRenderer iconRenderer) {
        this.titleRenderer = titleRenderer;
        this.bodyRenderer = bodyRenderer;
        this.guiIconRenderer = guiIconRenderer;
        this.iconRenderer = iconRenderer;
        this.fields = new AltFieldsRenderer(bodyRenderer);
    }

    void draw(
            AltManagerController controller,
            AltMicrosoftAuth auth,
            float mouseX,
            float mouseY,
            AltUiMetrics.Layout l,
            AltUiMetrics.PanelColors c
    ) {
        // Runs before any drawing so that the hover and press values read below already reflect
        // this frame's mouse position.
        controller.getAnims().updateHover(mouseX, mouseY, l, controller);
        renderTopPanel(controller, auth, mouseX, mouseY, l.leftX(), l.topY(), c);
    }

    private void renderTopPanel(
            AltManagerController controller,
            AltMicrosoftAuth auth,
            float mouseX,
            float mouseY,
            float x,
            float y,
            AltUiMetrics.PanelColors c
    ) {
        boolean microsoftMode = controller.isMicrosoftMode();
        AltPanelAnims anims = controller.getAnims();
        // The title is centred at x + 95.76 (114 - 18.24), not at the midpoint of the 205.2-wide
        // content column.
        AltUiMetrics.drawCentered(titleRenderer, AltUiMetrics.tr("screen.lovisual.alt_manager.account_panel"), x + 114.0f - 18.24f, y + 15.96f, 1.0919999f, c.title());
        // The toggle is 205.2 wide, the same width as the action buttons below, so the column
        // edges line up.
        renderModeToggle(microsoftMode, mouseX, mouseY, x + 11.4f, y + 61.559998f, 205.2f, 29.64f, c, anims);
        AltUiMetrics.draw(bodyRenderer, microsoftMode
                ? AltUiMetrics.tr("screen.lovisual.alt_manager.microsoft_login")
                : AltUiMetrics.tr("screen.lovisual.alt_manager.nickname"), x + 11.4f, y + 107.159996f, 0.75399995f, c.label());
        float fieldX = x + 11.4f;
        float fieldY = y + 129.95999f;
        float fieldW = 166.44f;
        if (microsoftMode) fields.renderMicrosoftField(anims, auth, fieldX, fieldY, fieldW, 31.92f, c);
        else fields.renderField(controller, fieldX, fieldY, fieldW, 31.92f, c);
        // The add button starts 6.84 past the field's right edge: with x = 0 that is 11.4 + 166.44
        // + 6.84 = 184.68.
        float addX = fieldX + fieldW + 6.84f;
        fields.renderAddButton(anims, addX, fieldY, c);
        float buttonX = x + 11.4f;
        float buttonW = 205.2f;
        // Rows stack with an 11.4 gap. With y = 0: fieldY = 129.96, randomY = 173.28 and openSiteY
        // = 221.16. clearY is 269.04 in Microsoft mode but 221.16 offline, so clear-all takes the
        // open-site slot when that button is absent.
        float randomY = fieldY + 31.92f + 11.4f;
        float openSiteY = randomY + 36.48f + 11.4f;
        float clearY = (microsoftMode ? openSiteY : randomY) + 36.48f + 11.4f;
        // Offline mode shows "random". In Microsoft mode, a blank user code shows "waiting" while
        // auth is pending and "authorize" otherwise; once a code exists, the button offers to copy
        // it.
        String authAction = microsoftMode
                ? (auth.getUserCode().isBlank()
                ? (auth.isAuthPending()
                ? AltUiMetrics.tr("screen.lovisual.alt_manager.waiting")
                : AltUiMetrics.tr("screen.lovisual.alt_manager.authorize"))
                : AltUiMetrics.tr("screen.lovisual.alt_manager.copy_code"))
                : AltUiMetrics.tr("screen.lovisual.alt_manager.random");
        // Both modes drive this first button with the random button's hover and press values.
        if (microsoftMode) renderSvgAction(buttonX, randomY, buttonW, 36.48f, c, false, authAction, "user-check", anims.randomHover(), anims.randomPress());
        else renderAction(buttonX, randomY, buttonW, 36.48f, c, false, authAction, iconRenderer, "R", anims.randomHover(), anims.randomPress());
        // The open-site button is drawn only in Microsoft mode and has no offline counterpart.
        if (microsoftMode) renderSvgAction(buttonX, openSiteY, buttonW, 36.48f, c, false, AltUiMetrics.tr("screen.lovisual.alt_manager.open_site"), "external-link", anims.openSiteHover(), anims.openSitePress());
        renderAction(buttonX, clearY, buttonW, 36.48f, c, true, AltUiMetrics.tr("screen.lovisual.alt_manager.clear_all"), guiIconRenderer, "O", anims.clearHover(), anims.clearPress());
    }

    /**
     * Each half is (w - gap) / 2. For w = 205.2 that is 100.32, and the second button starts at x
     * + 104.88.
     */
    private void renderModeToggle(boolean microsoftMode, float mouseX, float mouseY, float x, float y, float w, float h, AltUiMetrics.PanelColors c, AltPanelAnims anims) {
        float gap = 4.56f;
        float itemW = (w - gap) * 0.5f;
        // Hover is tested directly against the mouse here, separately from the animated hover
        // value, and is used only to gate the label lift.
        renderModeButton(x, y, itemW, h, c, AltUiMetrics.tr("screen.lovisual.alt_manager.mode.offline"), !microsoftMode, AltUiMetrics.inside(mouseX, mouseY, x, y, itemW, h), anims.offlineModeHover(), anims.offlineModePress());
        renderModeButton(x + itemW + gap, y, itemW, h, c, AltUiMetrics.tr("screen.lovisual.alt_manager.mode.microsoft"), microsoftMode, AltUiMetrics.inside(mouseX, mouseY, x + itemW + gap, y, itemW, h), anims.microsoftModeHover(), anims.microsoftModePress());
    }

    private void renderModeButton(float x, float y, float w, float h, AltUiMetrics.PanelColors c, String label, boolean selected, boolean hovered, float hoverValue, float pressValue) {
        float hoverAnim = AnimationUtility.easeOutCubic(hoverValue);
        float pressAnim = AnimationUtility.easeOutCubic(pressValue);
        // Selection is not animated: activeAnim is exactly 0 or 1, so the selected style switches
        // in one frame.
        float activeAnim = selected ? 1.0f : 0.0f;
        // The blend weights sum to at most 0.90, so even a hovered, selected, pressed button never
        // reaches the surfaceHover color fully.
        int fillTop = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(c.surface(), 170), AltUiMetrics.withAlpha(c.surfaceHover(), 210), hoverAnim * 0.42f + activeAnim * 0.38f + pressAnim * 0.10f);
        int fillBottom = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(c.surface(), 158), AltUiMetrics.withAlpha(0x1A2418, 210), activeAnim * 0.24f + hoverAnim * 0.16f);
        int stroke = HudRenderUtil.mixColor(c.stroke(), selected ? c.accentSoft() : c.strokeSoft(), activeAnim * 0.70f + hoverAnim * 0.30f + pressAnim * 0.10f);
        int text = selected
                ? HudRenderUtil.mixColor(c.title(), c.accent(), 0.28f)
                : HudRenderUtil.mixColor(c.muted(), c.title(), hoverAnim * 0.35f);
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, 6.84f, 1.0f, fillTop, fillTop, fillBottom, fillBottom);
        // The stroke's first color is the stroke nudged 4% toward white, giving a slightly lighter
        // edge along the 90-degree gradient.
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, 6.84f, 1.0f, 0.5f, HudRenderUtil.mixColor(stroke, 0xFFFFFFFF, 0.04f), stroke, 90.0f);
        // Hover lifts the label only while the mouse is actually inside, but press lifts it
        // regardless. The maximum lift is 2 × 0.35 × 2.28 = 1.596.
        float lift = (hovered ? hoverAnim : 0.0f) * 0.35f * 2.28f + pressAnim * 0.35f * 2.28f;
        AltUiMetrics.drawCentered(bodyRenderer, label, x + w * 0.5f, y + 9.348f - lift, 0.75399995f, text);
    }

    /**
     * Passes a null SVG name so renderActionFull takes the glyph branch.
     */
    private void renderAction(float x, float y, float w, float h, AltUiMetrics.PanelColors c, boolean destructive, String label, TextRenderer iconRenderer, String glyph, float hoverValue, float pressValue) {
        renderActionFull(x, y, w, h, c, destructive, label, iconRenderer, glyph, null, hoverValue, pressValue);
    }

    /**
     * Passes a null renderer and empty glyph; the non-blank svgName routes drawing to the SVG
     * branch instead.
     */
    private void renderSvgAction(float x, float y, float w, float h, AltUiMetrics.PanelColors c, boolean destructive, String label, String svgName, float hoverValue, float pressValue) {
        renderActionFull(x, y, w, h, c, destructive, label, null, "", svgName, hoverValue, pressValue);
    }

    private void renderActionFull(float x, float y, float w, float h, AltUiMetrics.PanelColors c, boolean destructive, String label, TextRenderer iconRenderer, String glyph, String svgName, float hoverValue, float pressValue) {
        float hoverAnim = AnimationUtility.easeOutCubic(hoverValue);
        float pressAnim = AnimationUtility.easeOutCubic(pressValue);
        int fillTop;
        int fillBottom;
        int stroke;
        int text;
        // The destructive palette is fixed reds and ignores the panel colors, except for the
        // shadow drawn below.
        if (destructive) {
            fillTop = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(0x1A1416, 170), AltUiMetrics.withAlpha(0x4B2224, 212), 0.25f + hoverAnim * 0.45f + pressAnim * 0.12f);
            fillBottom = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(0x120E10, 165), AltUiMetrics.withAlpha(0x261012, 220), 0.20f + hoverAnim * 0.40f + pressAnim * 0.10f);
            stroke = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(0x352A2A, 215), AltUiMetrics.withAlpha(0x8C5054, 235), 0.22f + hoverAnim * 0.58f + pressAnim * 0.12f);
            text = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(0xD0A0A0, 255), AltUiMetrics.withAlpha(0xFFB2B2, 255), 0.24f + hoverAnim * 0.56f + pressAnim * 0.08f);
        } else {
            // The nonzero base weights (0.20, 0.16, 0.18) keep an idle button partly tinted toward
            // its hover color.
            fillTop = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(c.surface(), 176), AltUiMetrics.withAlpha(0x223746, 212), 0.20f + hoverAnim * 0.44f + pressAnim * 0.10f);
            fillBottom = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(c.surface(), 166), AltUiMetrics.withAlpha(0x13292F, 220), 0.16f + hoverAnim * 0.40f + pressAnim * 0.08f);
            stroke = HudRenderUtil.mixColor(c.stroke(), AltUiMetrics.withAlpha(0x466A76, 228), 0.18f + hoverAnim * 0.50f + pressAnim * 0.10f);
            text = HudRenderUtil.mixColor(AltUiMetrics.withAlpha(0xD0D8E4, 255), AltUiMetrics.withAlpha(0xEEF8FF, 255), 0.18f + hoverAnim * 0.38f + pressAnim * 0.08f);
        }
        // Drawn first so the fill and stroke cover it. Shadow strength rises from 0.018 idle to
        // 0.033 at full hover.
        Renderer2D.COLOR.roundedRectSoftShadow(x, y, w, h, 6.84f, 15.96f, 0.018f + hoverAnim * 0.015f, c.shadow());
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, 6.84f, 1.0f, fillTop, fillTop, fillBottom, fillBottom);
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, 6.84f, 1.0f, 0.5f, HudRenderUtil.mixColor(stroke, 0xFFFFFFFF, 0.04f), stroke, 90.0f);
        // Label and icon rise together by at most 0.65 × 2.28 + 0.55 × 2.28 = 2.736 when fully
        // hovered and pressed.
        float contentLift = hoverAnim * 0.65f * 2.28f + pressAnim * 0.55f * 2.28f;
        AltUiMetrics.draw(bodyRenderer, label, x + 13.68f, y + 11.4f - contentLift, 0.75399995f, text);
        if (svgName != null && !svgName.isBlank()) {
            float iconSize = 16.415998f;
            // The icon sits 25.764 in from the right edge and is centred vertically: for h = 36.48
            // its top is y + 10.032 before lift. It is tinted with the text color.
            Renderer2D.COLOR.svg(svgName, x + w - 25.764f, y + (h - iconSize) * 0.5f - contentLift, iconSize, iconSize, SvgRenderOptions.overrideColor(text));
        } else {
            // The glyph is placed at a fixed offset from the left edge: 175.56 for destructive
            // buttons and 171 otherwise. Unlike the SVG icon, it does not follow w, so it lands
            // near the right edge only for the 205.2-wide buttons used here.
            AltUiMetrics.draw(iconRenderer, glyph, x + (destructive ? 77.0f : 75.0f) * 2.28f, y + (destructive ? 2.2f : 3.1f) * 2.28f - contentLift, 1.326f, text);
        }
    }
}
