/*
 * Static helpers that paint the target HUD's panel layers: the background with its outline, a
 * two-ring outline pulse after a hit, and blur or liquid-glass backdrops. Each reads colors and
 * settings from the element's fields and multiplies color alpha or blur strength by alphaFactor.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.TargetHud;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

public final class TargetHudPanelRenderer {
    private TargetHudPanelRenderer() {}

    public static void drawBackground(
        TargetHud element,
        Renderer2D renderer,
        float x,
        float y,
        float width,
        float height,
        float radius,
        float alphaFactor,
        boolean glassEnabled
    ) {
        // Glass mode fills with the shared glass color and returns early, so it gets no stroke.
        if (glassEnabled) {
            renderer.roundedRect(x, y, width, height, radius, 1f,
                HudRenderUtil.glassPanelBackground(alphaFactor));
            return;
        }
        int primary = HudRenderUtil.scaleAlpha(element.uiBgPrimary, alphaFactor);
        int secondary = HudRenderUtil.scaleAlpha(element.uiBgSecondary, alphaFactor);
        // Theme mode delegates to the shared HUD background. Otherwise the two colors alternate
        // across the four corner arguments of the gradient quad.
        if (element.isThemeMode()) {
            HudRenderUtil.drawHudBackground(renderer, x, y, width, height, radius, 1f, primary, true);
        } else {
            renderer.roundedRectGradientQuad(x, y, width, height, radius, 1f, primary, secondary, primary, secondary);
        }
        // Stroke width scales with the radius: 0.35 at radius 6, so radius 12 gives 0.7.
        renderer.roundedRectStroke(x, y, width, height, radius, 1f, 0.35f * radius / 6.0f,
            HudRenderUtil.scaleAlpha(element.uiStroke, alphaFactor));
    }

    public static void drawHitPulse(
        TargetHud element,
        Renderer2D renderer,
        float x,
        float y,
        float width,
        float height,
        float radius,
        float alphaFactor,
        float pulse
    ) {
        // Nothing is drawn when hit animation is off or the pulse has decayed to 0.001 or below.
        if (!element.hitAnim.get() || pulse <= 0.001f) {
            return;
        }
        float scaledPulse = pulse * element.hitPulse.get().floatValue();
        // E.g. pulse 1 with hitPulse 0.5 gives scaledPulse 0.5 and spread 6 × 1.15 = 6.9; the
        // outer ring then grows 5.52 in each dimension and shifts by 2.76 to stay centered.
        float spread = 6f * (0.65f + scaledPulse);
        int outerColor = HudRenderUtil.scaleAlpha(element.uiHitOuter, 0.58f * scaledPulse * alphaFactor);
        // The inner ring uses a stronger alpha factor (0.92) than the outer ring (0.58), and both
        // stroke widths grow with scaledPulse.
        int innerColor = HudRenderUtil.scaleAlpha(element.uiHitInner, 0.92f * scaledPulse * alphaFactor);
        renderer.roundedRectStroke(
            x - spread * 0.4f,
            y - spread * 0.4f,
            width + spread * 0.8f,
            height + spread * 0.8f,
            radius + spread * 0.15f,
            1f,
            0.85f + scaledPulse,
            outerColor
        );
        renderer.roundedRectStroke(x, y, width, height, radius, 1f,
            0.9f + scaledPulse,
            innerColor);
    }

    public static void drawBlur(TargetHud element, float x, float y, float width, float height, float radius, int tintRgb, float alphaFactor) {
        if (!element.hasEffect() || width <= 0f || height <= 0f) {
            return;
        }
        // Blur quality comes from the HUD's blur radius. blurAlpha is divided by 255, so 255 gives
        // full strength before alphaFactor is applied.
        float quality = element.hud.getBlurRadius();
        float brightness = 1f;
        float alpha = (element.blurAlpha.get().intValue() / 255f) * alphaFactor;
        Renderer2D.COLOR.blurRect(x, y, width, height, radius, quality, brightness, alpha, 0xFFFFFF);
    }

    public static void drawGlass(TargetHud element, float x, float y, float width, float height, float radius, float alphaFactor) {
        float blurStrength = (element.blurAlpha.get().intValue() / 255f) * alphaFactor;
        // drawGlass derives the glass scale from the radius, with radius 6 giving 1. drawGlassCard
        // instead passes scaleFactor directly.
        float glassScale = radius / 6.0f;
        HudRenderUtil.drawLiquidGlass(x, y, width, height, radius, glassScale, true, blurStrength, alphaFactor);
    }

    public static void drawGlassCard(TargetHud element, float x, float y, float width, float height, float radius, float scaleFactor, float alphaFactor) {
        float blurStrength = (element.blurAlpha.get().intValue() / 255f) * alphaFactor;
        HudRenderUtil.drawLiquidGlass(x, y, width, height, radius, scaleFactor, true, blurStrength, alphaFactor);
    }
}
