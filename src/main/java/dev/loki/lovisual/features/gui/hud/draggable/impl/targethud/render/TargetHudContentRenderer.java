/*
 * Draws the inner content of the target HUD: the name, the health figure or arc, a distance line
 * and a layered health bar. Before drawing it eases the element's displayedHealth,
 * healthAnimation, trailAnimation, absorptionAnimation and displayedDistance toward the target's
 * current values with AnimationUtility.approach and snap. Those fields carry over between frames,
 * so they must already be seeded for the current target. In arc mode it draws the name and meta
 * line, then hands health to TargetHudArcRenderer and returns; otherwise it right-aligns the HP
 * text and draws trail, health and absorption layers over a bar track.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.TargetHud;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.TargetHudFormatter;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render.parts.TargetHudArcRenderer;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.player.health.PlayerHealthResolver;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

public final class TargetHudContentRenderer {
    private TargetHudContentRenderer() {}

    public static void drawContent(
        TargetHud element,
        Renderer2D renderer,
        TextRenderer textRenderer,
        LivingEntity target,
        float x,
        float y,
        float drawWidth,
        float scaleFactor,
        float alphaFactor,
        long now,
        float dt
    ) {
        Minecraft mc = Minecraft.getInstance();
        // Offsets are unscaled units times scaleFactor; at scale 2 the name starts 74 right of and
        // 24 below the panel origin.
        float contentX = x + 37f * scaleFactor;
        float nameY = y + 12f * scaleFactor;

        PlayerHealthResolver.HealthSnapshot resolved = PlayerHealthResolver.resolve(target);
        // The resolved total includes absorption, so subtracting it and clamping at 0 gives plain
        // health.
        float health = Math.max(0f, resolved.totalHealth() - resolved.absorption());
        float maxHealth = Math.max(1f, target.getMaxHealth());
        float absorption = Math.max(0f, resolved.absorption());

        float targetDisplayHealth = health + absorption;
        element.displayedHealth = AnimationUtility.approach(
            element.displayedHealth,
            targetDisplayHealth,
            dt,
            6f
        );
        element.displayedHealth = AnimationUtility.snap(element.displayedHealth, targetDisplayHealth, 0.02f);
        // Once the target's health is effectively zero and the eased number reaches 0.6 or less,
        // it is forced to 0 rather than left to keep easing.
        if (targetDisplayHealth <= 0.05f && element.displayedHealth <= 0.6f) {
            element.displayedHealth = 0f;
        }

        // Both fractions are clamped to 0..1, so absorption at or above max health fills the bar
        // once and no further.
        float targetHealthFraction = AnimationUtility.clamp01(health / maxHealth);
        float targetAbsorptionFraction = AnimationUtility.clamp01(absorption / maxHealth);
        element.healthAnimation = AnimationUtility.approach(
            element.healthAnimation, targetHealthFraction, dt, 4f
        );
        element.healthAnimation = AnimationUtility.snap(element.healthAnimation, targetHealthFraction, 0.0005f);
        // The trail jumps up on healing but eases down more slowly than health (rate 3.5 vs 4), so
        // after damage it lags behind and shows as the trail layer.
        if (targetHealthFraction > element.trailAnimation) {
            element.trailAnimation = targetHealthFraction;
        }
        element.trailAnimation = AnimationUtility.approach(
            element.trailAnimation, targetHealthFraction, dt, 3.5f
        );
        element.trailAnimation = AnimationUtility.snap(element.trailAnimation, targetHealthFraction, 0.0005f);
        element.absorptionAnimation = AnimationUtility.approach(
            element.absorptionAnimation, targetAbsorptionFraction, dt, 4f
        );
        element.absorptionAnimation = AnimationUtility.snap(element.absorptionAnimation, targetAbsorptionFraction, 0.0005f);

        // Distance is eased only for other entities; for the local player the meta line is empty.
        boolean selfTarget = target == mc.player;
        if (!selfTarget) {
            float targetDistance = mc.player != null ? mc.player.distanceTo(target) : 0f;
            element.displayedDistance = AnimationUtility.approach(
                element.displayedDistance, targetDistance, dt, 7f
            );
            element.displayedDistance = AnimationUtility.snap(element.displayedDistance, targetDistance, 0.01f);
        }

        String hpText = TargetHudFormatter.formatHealth(TargetHudFormatter.formatDisplayHealth(element.displayedHealth));
        String distanceText = selfTarget ? "" : TargetHudFormatter.formatDistance(element.displayedDistance) + "m";
        String moduleStatus = resolveModuleStatus();
        // A non-null module status would replace the distance text; resolveModuleStatus as written
        // returns null.
        String metaText = moduleStatus != null ? moduleStatus : distanceText;

        float panelWidth = drawWidth - 8f * scaleFactor;
        TextRenderer labelRenderer = Fonts.renderer("Inter", FontInfo.Type.Bold, textRenderer);
        TextRenderer metaRenderer = Fonts.renderer("Inter", FontInfo.Type.Bold, textRenderer);
        boolean arcMode = element.isArcHealthMode();
        // HP text is smaller in arc mode, where the reserved right-hand space is a fixed 34; in
        // bar mode the reserve is the HP width plus a 12 gap.
        float hpTextScale = (arcMode ? 0.28f : 0.34f) * scaleFactor;
        float hpWidth = TargetHudTextRenderer.measureText(labelRenderer, hpText, hpTextScale);
        float contentReserve = arcMode
            ? (34f * scaleFactor)
            : (hpWidth + 12f * scaleFactor);
        // Name width is the panel width less 30 and the reserve, floored at 12; e.g. scale 1,
        // drawWidth 120 and HP width 20 give 112 - 30 - 32 = 50.
        float maxNameWidth = Math.max(
            12f * scaleFactor,
            panelWidth - 24f * scaleFactor - 6f * scaleFactor - contentReserve
        );
        String rawName = target.getName().getString();
        // Trimming measures at the same 0.34 and 0.32 scales that the name and meta text are drawn
        // at below.
        String name = TargetHudTextRenderer.trimText(labelRenderer, rawName, maxNameWidth, 0.34f * scaleFactor);
        String meta = TargetHudTextRenderer.trimText(metaRenderer, metaText, maxNameWidth, 0.32f * scaleFactor);
        float nameScale = 0.34f * scaleFactor;
        float rawNameWidth = TargetHudTextRenderer.measureText(labelRenderer, rawName, nameScale);
        // Scrolling uses the untrimmed name and starts only when it overflows by more than 1%.
        boolean useMarquee = element.marquee.get()
            && rawNameWidth > maxNameWidth * 1.01f;

        int nameColor = HudRenderUtil.scaleAlpha(element.uiTextPrimary, alphaFactor);
        int hpColor = HudRenderUtil.scaleAlpha(element.uiTextSecondary, alphaFactor);
        int distanceColor = HudRenderUtil.scaleAlpha(element.uiTextSecondary, alphaFactor);
        if (useMarquee) {
            TargetHudTextRenderer.drawScrollingText(labelRenderer, rawName, contentX, nameY, rawNameWidth, maxNameWidth, nameScale, scaleFactor, alphaFactor, nameColor);
        } else {
            // begin and end sit in try/finally so end runs even if render throws.
            labelRenderer.begin(nameScale, false, false);
            try {
                labelRenderer.render(name, contentX, nameY, new RenderColor(nameColor), false);
            } finally {
                labelRenderer.end();
            }
        }
        if (arcMode) {
            metaRenderer.begin(0.32f * scaleFactor, false, false);
            try {
                metaRenderer.render(meta, contentX, nameY + 8f * scaleFactor, new RenderColor(distanceColor), false);
            } finally {
                metaRenderer.end();
            }
            // Arc mode ends here; the linear bar below is drawn only in bar mode.
            TargetHudArcRenderer.drawHealthArc(element, renderer, textRenderer, x, y, panelWidth, scaleFactor, alphaFactor, hpText, hpColor, now);
            return;
        } else {
            labelRenderer.begin(0.34f * scaleFactor, false, false);
            try {
                // The HP text is right-aligned 2 units inside the panel's content width.
                float hpX = x + panelWidth - hpWidth + -2f * scaleFactor;
                labelRenderer.render(hpText, hpX, nameY, new RenderColor(hpColor), false);
            } finally {
                labelRenderer.end();
            }
        }

        float barX = contentX;
        float barY = nameY + 12f * scaleFactor;
        float barWidth = 64f * scaleFactor;
        float barHeight = 4f * scaleFactor;
        float barRadius = 2f * scaleFactor;

        // The track is drawn first; the trail, health and absorption layers follow in that order,
        // each starting at the bar's left edge and drawn over the one before.
        renderer.roundedRect(barX, barY, barWidth, barHeight, barRadius, 1f, HudRenderUtil.scaleAlpha(element.uiBarBackground, alphaFactor));

        float trailPercent = AnimationUtility.clamp01(element.trailAnimation);
        float healthPercent = AnimationUtility.clamp01(element.healthAnimation);
        // The trail is drawn only when it exceeds health by more than 0.001, meaning recent damage
        // is still catching up.
        if (trailPercent > healthPercent + 0.001f) {
            // tailFade receives the filled length in unscaled bar units; e.g. 25% of the 64-wide
            // bar gives 16. Its result scales the layer's alpha.
            float trailFade = TargetHudArcRenderer.tailFade(64f * trailPercent, 4f);
            int trailColor = HudRenderUtil.scaleAlpha(element.uiTrail, alphaFactor * trailFade);
            renderer.roundedProgressRectGradient(barX, barY, barWidth, barHeight, barRadius, 1f, trailPercent, false,
                trailColor, trailColor, 0f, 0f);
        }

        // Time since waveStartMs, which is reset when the target changes, drives the gradient
        // wave, clamped at 0 if now is earlier.
        long elapsedMs = Math.max(0L, now - element.waveStartMs);
        if (healthPercent > 0.0001f) {
            float healthFade = TargetHudArcRenderer.tailFade(64f * healthPercent, 4f);
            // Health uses a 1500 wave argument and absorption uses 1200; only entries 0 and 2 of
            // each color array are used as the gradient ends.
            int[] healthWave = TargetHudArcRenderer.buildWaveColors(elapsedMs, 1500f, alphaFactor * healthFade, element.uiHealthStart, element.uiHealthEnd);
            renderer.roundedProgressRectGradient(barX, barY, barWidth, barHeight, barRadius, 1f, healthPercent, false,
                healthWave[0], healthWave[2], 90f, 0f);
        }

        float absorptionPercent = AnimationUtility.clamp01(element.absorptionAnimation);
        // Absorption starts at the bar's left edge over the health layer rather than after it.
        if (absorptionPercent > 0.0001f) {
            float absorptionFade = TargetHudArcRenderer.tailFade(64f * absorptionPercent, 4f);
            int[] absorptionWave = TargetHudArcRenderer.buildWaveColors(elapsedMs, 1200f, alphaFactor * absorptionFade, element.uiAbsorptionStart, element.uiAbsorptionEnd);
            renderer.roundedProgressRectGradient(barX, barY, barWidth, barHeight, barRadius, 1f, absorptionPercent, false,
                absorptionWave[0], absorptionWave[2], 90f, 0f);
        }

    }

    private static String resolveModuleStatus() {
        return null;
    }
}
