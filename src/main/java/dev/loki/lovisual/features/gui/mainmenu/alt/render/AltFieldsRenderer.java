/*
 * Draws the alt manager's input widgets: the Microsoft sign-in field, the nickname text field and
 * the square add button. Each widget follows the same recipe: a rounded top-to-bottom gradient
 * fill, a gradient stroke, an optional glow bar along the bottom edge, then its text or glyph.
 * Hover, focus and press values from AltPanelAnims are eased with easeOutCubic and drive the
 * colour mixes. Only the body text renderer is held. All other state is read each frame from
 * AltMicrosoftAuth or AltManagerController.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt.render;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.mainmenu.alt.AltManagerController;
import dev.loki.lovisual.features.gui.mainmenu.alt.AltPanelAnims;
import dev.loki.lovisual.features.gui.mainmenu.alt.auth.AltMicrosoftAuth;
import dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics.PanelColors;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import static dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics.draw;
import static dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics.ellipsize;
import static dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics.tr;
import static dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics.withAlpha;

final class AltFieldsRenderer {
    private final TextRenderer bodyRenderer;

    AltFieldsRenderer(TextRenderer bodyRenderer) {
        this.bodyRenderer = bodyRenderer;
    }

    void renderMicrosoftField(AltPanelAnims anims, AltMicrosoftAuth auth,
                              float x, float y, float w, float h, PanelColors c) {
        float hoverAnim = AnimationUtility.easeOutCubic(anims.fieldHover());
        int fillTop = HudRenderUtil.mixColor(withAlpha(c.surface(), 188), withAlpha(c.surfaceHover(), 208), hoverAnim * 0.45f);
        int fillBottom = HudRenderUtil.mixColor(withAlpha(c.surface(), 176), withAlpha(0xFF0D1118, 196), 0.18f);
        // While a sign-in is pending, the stroke is fixed at a 45% mix toward accentSoft.
        // Otherwise hover moves it up to 60% toward strokeSoft.
        int stroke = HudRenderUtil.mixColor(c.stroke(), auth.isAuthPending() ? c.accentSoft() : c.strokeSoft(),
            auth.isAuthPending() ? 0.45f : hoverAnim * 0.60f);

        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, 6.84f, 1f, fillTop, fillTop, fillBottom, fillBottom);
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, 6.84f, 1f, 0.5f, HudRenderUtil.mixColor(stroke, 0xFFFFFFFF, 0.04f), stroke, 90f);

        if (auth.isAuthPending()) {
            // The pulse swings between 0 and 1 with a period of about 2π·180 ≈ 1131 ms. The glow
            // alpha therefore runs from 22 to 54 and the accent alpha from 20 to 44.
            float pulse = 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 180.0);
            int glow = withAlpha(c.accentSoft(), Math.round(22f + 32f * pulse));
            // The bar is inset 2.736 on each side (w − 5.472) and sits just above the bottom edge.
            // The first and last corner colours are the glow, the middle two the accent.
            Renderer2D.COLOR.roundedRectGradientQuad(
                x + 2.736f,
                y + h - 3.648f,
                w - 5.472f,
                2.508f,
                1.368f,
                1f,
                glow,
                withAlpha(c.accent(), Math.round(20f + 24f * pulse)),
                withAlpha(c.accent(), Math.round(20f + 24f * pulse)),
                glow
            );
        }

        String display;
        int color;
        // Display priority: the device code, then the status text, then the "ready" prompt. Status
        // is drawn bright while pending and muted once settled.
        if (!auth.getUserCode().isBlank()) {
            display = tr("screen.lovisual.alt_manager.code", auth.getUserCode());
            color = c.title();
        } else if (!auth.getStatus().isBlank()) {
            display = auth.getStatus();
            color = auth.isAuthPending() ? c.title() : c.muted();
        } else {
            display = tr("screen.lovisual.alt_manager.ready_to_sign_in");
            color = c.mutedLabel();
        }
        // The text is cut to the field width minus 18.24, which is the 9.12 left padding on both
        // sides, at the same 0.78 scale used to draw it.
        draw(bodyRenderer, ellipsize(bodyRenderer, display, 0.78000003f, w - 18.24f),
            x + 9.12f, y + 9.804f, 0.78000003f, color);
    }

    void renderField(AltManagerController controller, float x, float y, float w, float h, PanelColors c) {
        AltPanelAnims anims = controller.getAnims();
        float hoverAnim = AnimationUtility.easeOutCubic(anims.fieldHover());
        float focusAnim = AnimationUtility.easeOutCubic(anims.fieldFocus());
        // Hover adds up to 0.45 and focus up to 0.16, so the fill mixes at most 61% toward
        // surfaceHover.
        int fillTop = HudRenderUtil.mixColor(withAlpha(c.surface(), 188), withAlpha(c.surfaceHover(), 208), hoverAnim * 0.45f + focusAnim * 0.16f);
        int fillBottom = HudRenderUtil.mixColor(withAlpha(c.surface(), 176), withAlpha(0xFF0D1118, 196), 0.18f);
        // Focus gives a fixed 55% accent stroke without animation. Unfocused, hover mixes up to
        // 72% toward strokeSoft.
        int stroke = controller.isNicknameFocused()
            ? HudRenderUtil.mixColor(c.strokeSoft(), c.accentSoft(), 0.55f)
            : HudRenderUtil.mixColor(c.stroke(), c.strokeSoft(), hoverAnim * 0.72f);

        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, 6.84f, 1f, fillTop, fillTop, fillBottom, fillBottom);
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, 6.84f, 1f, 0.5f, HudRenderUtil.mixColor(stroke, 0xFFFFFFFF, 0.04f), stroke, 90f);

        // The bottom glow is skipped once eased focus drops below 0.01. At focus 0.5 the alphas
        // are 24 on the left and 14 on the right.
        if (focusAnim > 0.01f) {
            int glowLeft = withAlpha(c.accentSoft(), Math.round(48f * focusAnim));
            int glowRight = withAlpha(c.accent(), Math.round(28f * focusAnim));
            Renderer2D.COLOR.roundedRectGradientQuad(
                x + 2.736f,
                y + h - 3.648f,
                w - 5.472f,
                2.508f,
                1.368f,
                1f,
                glowLeft,
                glowRight,
                glowRight,
                glowLeft
            );
        }

        String nicknameText = controller.getNickname();
        boolean caretOn = controller.isNicknameFocused() && AnimationUtility.blink(500L);
        // The placeholder shows only when the nickname is empty and unfocused. A focused empty
        // field shows just the blinking caret. Unlike the Microsoft field, this text is not
        // ellipsized.
        String display = nicknameText.isEmpty() && !controller.isNicknameFocused()
            ? tr("screen.lovisual.alt_manager.enter_nick")
            : nicknameText + (caretOn ? "|" : "");

        draw(bodyRenderer, display, x + 9.12f, y + 9.804f, 0.78000003f,
            nicknameText.isEmpty() && !controller.isNicknameFocused() ? c.mutedLabel() : c.title());
    }

    void renderAddButton(AltPanelAnims anims, float x, float y, PanelColors c) {
        float hoverAnim = AnimationUtility.easeOutCubic(anims.addHover());
        float pressAnim = AnimationUtility.easeOutCubic(anims.addPress());
        int fillTop = HudRenderUtil.mixColor(withAlpha(c.surface(), 172), withAlpha(c.surfaceHover(), 202), hoverAnim * 0.72f);
        int fillBottom = HudRenderUtil.mixColor(withAlpha(c.surface(), 162), withAlpha(0xFF0D1118, 186), 0.20f);
        int stroke = HudRenderUtil.mixColor(c.stroke(), c.strokeSoft(), hoverAnim * 0.65f + pressAnim * 0.20f);

        // The button is a fixed 31.92 square, so its centre is 15.96 in from x and y.
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, 31.92f, 31.92f, 6.84f, 1f, fillTop, fillTop, fillBottom, fillBottom);
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, 31.92f, 31.92f, 6.84f, 1f, 0.5f, HudRenderUtil.mixColor(stroke, 0xFFFFFFFF, 0.04f), stroke, 90f);

        float cx = x + 15.96f;
        float cy = y + 15.96f;
        // At full hover and press the plus rises (0.18 + 0.32) × 2.28 = 1.14, and its bars stretch
        // by 1.12, which makes them 12.768 long.
        float plusLift = (hoverAnim * 0.18f + pressAnim * 0.32f) * 2.28f;
        float plusStretch = 1f + hoverAnim * 0.04f + pressAnim * 0.08f;
        // This is the horizontal bar, 2.736 thick and centred on cx; the next call draws the
        // vertical bar with the same sizes swapped.
        Renderer2D.COLOR.roundedRect(cx - 5.7f * plusStretch, cy - 1.368f - plusLift, 11.4f * plusStretch, 2.736f, 1.14f, 1f, c.title());
        Renderer2D.COLOR.roundedRect(cx - 1.368f, cy - 5.7f * plusStretch - plusLift, 2.736f, 11.4f * plusStretch, 1.14f, 1f, c.title());
    }
}
