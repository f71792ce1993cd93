/*
 * Draws a circular health gauge near the panel's right edge, with the HP label centred inside it.
 * A full track ring goes down first, then a gradient arc for health, then a slightly thinner arc
 * for absorption, both starting at angle 0. drawHealthArc reads the element's healthAnimation,
 * absorptionAnimation and waveStartMs, so both arcs animate from one shared clock.
 * drawAnimatedArcGradient turns elapsed time into shifting colours and gradient direction, and
 * tailFade dims arcs that are very short.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render.parts;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.TargetHud;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

public final class TargetHudArcRenderer {

    private TargetHudArcRenderer() {
    }

    public static void drawHealthArc(TargetHud element, Renderer2D renderer, TextRenderer textRenderer, float x, float y, float panelWidth, float ui, float alpha, String hpText, int labelColor, long now) {
        // The centre sits 15.8*ui in from the panel's right edge and 17*ui below its top. For
        // example, with ui=1, x=0 and width=100 it lands at (84.2, 17).
        float centerX = x + panelWidth - 13.8F * ui + -2.0F * ui;
        float centerY = y + 18.0F * ui + -1.0F * ui;
        float ringRadius = 9.9F * ui;
        float ringStroke = 3.5F * ui;
        // The 0.35 floor keeps edges anti-aliased at small scales; it takes over once ui drops
        // below about 0.78.
        float edgeSoftness = Math.max(0.35F, 0.45F * ui);
        // The track is the bar background blended with a fixed colour at weight 0.34 and drawn at
        // 55% of alpha. It spans 0–360 so the empty part of the gauge stays visible.
        int ringBase = HudRenderUtil.scaleAlpha(HudRenderUtil.mixColor(element.uiBarBackground, -16777216, 0.34F), alpha * 0.55F);
        renderer.arcStroke(centerX, centerY, ringRadius, ringStroke, 0.0F, 360.0F, edgeSoftness, ringBase);

        // Clamping keeps animation overshoot from drawing more than a full circle or a negative
        // span.
        float healthFraction = AnimationUtility.clamp01(element.healthAnimation);
        float healthArcAngle = 360.0F * healthFraction;
        if (healthArcAngle > 0.001F) {
            // Arcs of 20 degrees or more get full alpha, because the ratio clamps to 1. Shorter
            // arcs fade toward nothing instead of popping in.
            float fade = tailFade(healthArcAngle, 20.0F);
            drawAnimatedArcGradient(renderer, centerX, centerY, ringRadius, ringStroke, 0.0F, healthArcAngle, edgeSoftness, alpha * fade, element.uiHealthStart, element.uiHealthEnd, element.uiHealthGradientAngle, 1700.0F, now - element.waveStartMs, 0.0F);
        }

        float absorptionFraction = AnimationUtility.clamp01(element.absorptionAnimation);
        float absorptionArcAngle = 360.0F * absorptionFraction;
        if (absorptionArcAngle > 0.001F) {
            // The absorption stroke is 90% of the ring stroke but never under 1.6*ui; at ui=1 that
            // is 3.15. Its 1300 ms period and 1.35 rad phase keep its shimmer out of step with the
            // health arc.
            float absorptionStroke = Math.max(1.6F * ui, ringStroke * 0.9F);
            float fade = tailFade(absorptionArcAngle, 20.0F);
            drawAnimatedArcGradient(renderer, centerX, centerY, ringRadius, absorptionStroke, 0.0F, absorptionArcAngle, edgeSoftness, alpha * fade, element.uiAbsorptionStart, element.uiAbsorptionEnd, element.uiAbsorptionGradientAngle, 1300.0F, now - element.waveStartMs, 1.35F);
        }

        TextRenderer interTinyBold = Fonts.renderer("Inter", FontInfo.Type.Bold, textRenderer);
        float hpTextScale = 0.28F * ui;
        // begin/end are paired in try/finally so the text batch closes even if measuring or
        // rendering throws.
        interTinyBold.begin(hpTextScale, false, false);
        try {
            float hpWidth = (float) interTinyBold.getWidth(hpText, false);
            float hpHeight = (float) interTinyBold.getHeight(false);
            interTinyBold.render(hpText, centerX - hpWidth * 0.5F, centerY - hpHeight * 0.5F, new RenderColor(labelColor), false);
        } finally {
            interTinyBold.end();
        }
    }

    /**
     * progress counts elapsed periods; 850 ms over 1700 ms gives 0.5. The 1 ms floor on the period
     * prevents division by zero. waveB runs 1.95 rad behind waveA, so the two end colours pulse at
     * different moments.
     */
    public static void drawAnimatedArcGradient(Renderer2D renderer, float centerX, float centerY, float radius, float stroke, float startAngle, float arcSpan, float softness, float alphaFactor, int colorA, int colorB, float baseAngle, float speedMs, long elapsedMs, float phaseOffset) {
        float durationMs = Math.max(1.0F, speedMs);
        float progress = (float) elapsedMs / durationMs;
        float waveA = (float) Math.sin((progress * (float) Math.PI * 2.0F + phaseOffset)) * 0.5F + 0.5F;
        float waveB = (float) Math.sin((progress * (float) Math.PI * 2.0F + phaseOffset + 1.95F)) * 0.5F + 0.5F;

        // Mostly stable gradient direction, with subtle oscillation + slow cycle rotation.
        float angle = baseAngle + progress * 92.0F + (float) Math.sin((progress * (float) Math.PI * 2.0F + phaseOffset) * 0.63F) * 26.0F;

        // Light tone shifts between the two colors.
        int c0 = HudRenderUtil.mixColor(colorA, colorB, waveA * 0.24F);
        // c0 drifts at most 24% toward colorB and c1 at most 18% toward colorA, so each end keeps
        // its own hue.
        int c1 = HudRenderUtil.mixColor(colorB, colorA, waveB * 0.18F);

        int color0 = HudRenderUtil.scaleAlpha(c0, alphaFactor);
        int color1 = HudRenderUtil.scaleAlpha(c1, alphaFactor);
        // The shift swings within ±0.58 of the radius, at 0.71 of the base frequency.
        float sineShift = (float) Math.sin((progress * (float) Math.PI * 2.0F + phaseOffset) * 0.71F) * radius * 0.58F;

        renderer.arcStrokeGradient(centerX, centerY, radius, stroke, startAngle, startAngle + arcSpan, softness, color0, color1, angle, sineShift);
    }

    /**
     * Returns four entries as two equal pairs. The second pair's wave lags by 1.5 rad, so at cycle
     * 0 the first blend is 0.5 and the second is close to 0.
     */
    public static int[] buildWaveColors(long elapsedMs, float animationSpeedMs, float alphaFactor, int startColor, int endColor) {
        float cycle = (elapsedMs % (long) animationSpeedMs) / animationSpeedMs;
        float wave = cycle * (float) Math.PI * 2.0F;
        int[] colors = new int[4];
        for (int i = 0; i < 2; i++) {
            float blend = 0.5F + 0.5F * (float) Math.sin(wave - i * 1.5F);
            int color = HudRenderUtil.mixColor(startColor, endColor, blend);
            colors[i * 2] = HudRenderUtil.scaleAlpha(color, alphaFactor);
            colors[i * 2 + 1] = colors[i * 2];
        }
        return colors;
    }

    /**
     * A non-positive tailLength acts as a step: 1 for any positive span, else 0. Otherwise
     * span/tail is clamped to [0,1] and eased with smoothstep.
     */
    public static float tailFade(float arcSpan, float tailLength) {
        if (tailLength <= 0.0F) {
            return arcSpan > 0.0F ? 1.0F : 0.0F;
        }
        float t = AnimationUtility.clamp01(arcSpan / tailLength);
        return AnimationUtility.smoothstep(t);
    }
}
