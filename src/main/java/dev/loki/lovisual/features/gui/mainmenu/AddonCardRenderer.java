/*
 * Draws one addon entry as a card: soft shadow, gradient fill, an accent strip on the left edge
 * while selected, a border, an icon tile, a status pill in the top-right corner, and up to three
 * text rows. renderCard reads the per-id hover, active and press values that
 * AddonManagerController animates, eases each with easeOutCubic, and blends them into fill, stroke
 * and shadow strength. The card's look therefore follows the controller's state every frame. The
 * strip and pill are private helpers called only from renderCard.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.addon.pipeline.AddonSnapshot;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

final class AddonCardRenderer {
    private final TextRenderer titleRenderer;
    private final TextRenderer bodyRenderer;

    AddonCardRenderer(TextRenderer titleRenderer, TextRenderer bodyRenderer) {
        this.titleRenderer = titleRenderer;
        this.bodyRenderer = bodyRenderer;
    }

    void renderCard(AddonSnapshot addon, float x, float y, float w, float h, AddonUiMetrics.PanelColors c, boolean hovered, AddonManagerController controller) {
        // Each lookup falls back to 0 when the controller has no entry for this id yet, so a card
        // seen for the first time renders in its resting state.
        float hover = AnimationUtility.easeOutCubic(controller.cardHover().getOrDefault(addon.id(), 0.0F));
        float active = AnimationUtility.easeOutCubic(controller.cardActive().getOrDefault(addon.id(), 0.0F));
        float press = AnimationUtility.easeOutCubic(controller.cardPress().getOrDefault(addon.id(), 0.0F));
        Themes.Theme theme = Theme.theme();
        // The accent alpha scales with selection progress: fully active gives round(165 * 1) =
        // 165, and half active gives round(82.5) = 83.
        int activeAccent = AddonUiMetrics.withAlpha(theme.accent(), Math.round(165.0F * active));
        // Hover adds up to 38% of the hover surface colour and press up to 10% more, so a hovered
        // card that is being pressed mixes at 0.48.
        int fillBase = HudRenderUtil.mixColor(c.surface(), c.surfaceHover(), hover * 0.38F + press * 0.10F);
        int fillTop = HudRenderUtil.mixColor(fillBase, c.surfaceHover(), 0.03F * press);
        // The bottom stop is always darkened 18% toward a fixed near-black colour, so the card
        // keeps its vertical shading whatever the hover state.
        int fillBottom = HudRenderUtil.mixColor(fillBase, 0xFF05070A, 0.18F);
        int stroke = HudRenderUtil.mixColor(c.stroke(), c.strokeSoft(), hover * 0.45F);
        // The stroke first drifts toward the soft stroke with hover, then toward the accent by up
        // to 0.38 when selected plus 0.10 while pressed.
        stroke = HudRenderUtil.mixColor(stroke, activeAccent, 0.10F * press + active * 0.38F);

        // The shadow is drawn first so every later layer sits over it; its strength runs from
        // 0.018 at rest to 0.046 when fully hovered and active.
        Renderer2D.COLOR.roundedRectSoftShadow(x, y, w, h, 9.12F, 18.24F, 0.018F + hover * 0.018F + active * 0.010F, c.shadow());
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, 9.12F, 1.0F, fillTop, fillTop, fillBottom, fillBottom);
        // The strip is drawn after the fill and before the border, so the border line stays on top
        // of it.
        renderActiveCardMarker(x, y, w, h, active, theme);
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, 9.12F, 1.0F, 0.5F, HudRenderUtil.mixColor(stroke, 0xFFFFFFFF, 0.04F + hover * 0.03F), stroke, 90.0F);
        float iconBox = 54.72F;
        float iconX = x + 15.96F;
        float iconY = y + 18.24F;
        Renderer2D.COLOR.roundedRectGradientQuad(iconX, iconY, iconBox, iconBox, 6.84F, 1.0F,
                AddonUiMetrics.withAlpha(c.surface(), 170),
                AddonUiMetrics.withAlpha(c.surfaceHover(), 180),
                AddonUiMetrics.withAlpha(0xFF0D1118, 184),
                AddonUiMetrics.withAlpha(0xFF0D1118, 184));
        Renderer2D.COLOR.roundedRectStrokeGradient(iconX, iconY, iconBox, iconBox, 6.84F, 1.0F, 0.5F, HudRenderUtil.mixColor(c.stroke(), c.strokeSoft(), 0.35F), c.stroke(), 90.0F);
        AddonUiMetrics.drawSvgGradient(AddonManagerOps.addonIcon(addon), iconX + 14.136F, iconY + 14.136F, 26.448F, 26.448F, c);

        String state = AddonManagerOps.statusText(addon);
        float stateW = AddonUiMetrics.miniStatusWidth(bodyRenderer, state);
        // The pill is right-aligned 13.68 inside the card edge, and its width is measured from the
        // status text.
        float stateX = x + w - stateW - 13.68F;
        renderMiniStatusPill(stateX, y + 15.96F, state, AddonManagerOps.statusColor(addon, c), c);

        float textX = x + 84.36F;
        // The title gets the gap between the text column and the pill, minus 11.4 of padding,
        // floored at 1 so a narrow card never passes a zero or negative width.
        float titleW = Math.max(1.0F, stateX - textX - 11.4F);
        AddonUiMetrics.drawFitOrMarquee(bodyRenderer, addon.name(), textX, y + 18.924F, 0.858F, titleW, c.title(), hovered);
        String description = AddonManagerOps.addonInfo(addon);
        // A blank description skips only its own row; the counts row below keeps its fixed y.
        if (!description.isBlank()) {
            float descW = Math.max(1.0F, x + w - 15.96F - textX);
            // Addons that need a restart show the description in the label colour instead of
            // muted.
            AddonUiMetrics.drawFitOrMarquee(bodyRenderer, description, textX, y + 46.283997F, 0.68899995F, descW, addon.restartRequired() ? c.label() : c.muted(), hovered);
        }
        AddonUiMetrics.drawFitOrMarquee(bodyRenderer, AddonManagerOps.countsText(addon), textX, y + 67.488F, 0.63699996F, Math.max(1.0F, x + w - 15.96F - textX), c.mutedLabel(), hovered);
    }

    private void renderActiveCardMarker(float x, float y, float w, float h, float active, Themes.Theme theme) {
        // The strip width grows with reveal: at active 0.5 it is 5.016 * 0.5 = 2.508 wide.
        float reveal = AnimationUtility.clamp01(active);
        if (reveal <= 0.001F) return;
        float markerW = 5.0160003F * reveal;
        if (markerW <= 0.01F) return;
        int accent = AddonUiMetrics.withAlpha(theme.accent(), Math.round(255.0F * reveal));
        // A full card-sized rounded rect is drawn but clipped to a strip markerW wide at the left
        // edge, so the strip follows the card's rounded corners. If pushRaw returns false, nothing
        // is drawn and there is nothing to pop.
        boolean clipped = ScissorFunction.pushRaw(x, y, markerW, h);
        if (!clipped) return;
        try {
            Renderer2D.COLOR.roundedRectCornersQuad(
                    x,
                    y,
                    w,
                    h,
                    9.12F,
                    9.12F,
                    9.12F,
                    9.12F,
                    1.0F,
                    accent,
                    accent,
                    accent,
                    accent
            );
        } finally {
            // Popping in finally keeps the scissor stack balanced even if drawing throws.
            ScissorFunction.pop();
        }
    }

    /**
     * The width is measured with the same call renderCard used to place the pill, so position and
     * size agree.
     */
    private void renderMiniStatusPill(float x, float y, String label, int color, AddonUiMetrics.PanelColors c) {
        float w = AddonUiMetrics.miniStatusWidth(bodyRenderer, label);
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, 20.52F, 10.26F, 1.0F,
                HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(c.surface(), 170), color, 0.08F),
                AddonUiMetrics.withAlpha(c.surface(), 170),
                AddonUiMetrics.withAlpha(0xFF0D1118, 178),
                AddonUiMetrics.withAlpha(0xFF0D1118, 178));
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, 20.52F, 10.26F, 1.0F, 0.42F, AddonUiMetrics.withAlpha(color, 112), c.stroke(), 90.0F);
        // The status dot is 5.472 square with a radius of half its side, which makes it a circle
        // near the pill's vertical centre.
        Renderer2D.COLOR.roundedRect(x + 8.207999F, y + 7.296F, 5.472F, 5.472F, 2.736F, 1.0F, color);
        AddonUiMetrics.draw(bodyRenderer, label, x + 18.24F, y + 3.99F, 0.63699996F, c.label());
    }
}
