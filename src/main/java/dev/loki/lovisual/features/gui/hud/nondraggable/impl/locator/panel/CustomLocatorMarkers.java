/*
 * Turns one locator candidate into screen output for the current pass. The candidate's yaw fixes
 * its horizontal position on the bar. Its distance and target or dimmed state set the head size,
 * outline colour and outline thickness. The head is queued into the pass's heads list for later
 * drawing, while an up or down pitch arrow is blitted immediately. When labels are on, the label's
 * visibility is animated through CustomLocatorLabelCache, keyed per waypoint, and recorded in the
 * pass's seenLabels set and labels list, which the renderer finishes after all candidates are
 * processed.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBarModel;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomXpBarRenderer;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.CustomLocatorCollector;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.CustomLocatorLabelCache;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.math.ColorMath;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.waypoints.TrackedWaypoint;

public final class CustomLocatorMarkers {
    private CustomLocatorMarkers() {}

    public static void process(CustomLocatorCollector.Pass pass, CustomBarModel.LocatorCandidate candidate) {
        CustomBar bar = pass.bm;
        Minecraft mc = pass.mc;
        float yaw = candidate.yaw;
        // Converts yaw to pixels at 87.75 px per 60 degrees. Yaw 30 gives floor(43.875)=43, and
        // yaw -30 floors to -44. The result is an offset from pass.startX, the bar's centre.
        int px = Mth.floor((yaw * 87.75F) / 60.0F);
        float drawX = pass.startX + (float) px;
        float dist = candidate.dist;
        UUID wpUuid = candidate.uuid;
        boolean isTarget = CustomLocatorResolver.isLocatorTarget(wpUuid, bar);
        boolean isDimmed = CustomLocatorResolver.isLocatorDimmed(wpUuid, bar);
        float headScale = locatorHeadScale(dist, isTarget, isDimmed, bar);
        float headSize = 6.5F * headScale;
        float headRadius = 1.6F * headScale;
        // Centres the head vertically on the 5-px-high bar. A full-size head of 6.5 starts 0.75
        // above barY.
        float barY = pass.barY + (5.0F - headSize) * 0.5F + 0.0F;

        int baseColor = CustomLocatorResolver.resolveWaypointColor(candidate.waypoint);
        RenderColor headColor = new RenderColor(CustomXpBarRenderer.applyBarAlpha(0xFFFFFFFF, bar));
        RenderColor outlineColor;
        if (isTarget) {
            // Targets use the search colour, with the alpha byte forced opaque before the bar
            // alpha is applied.
            outlineColor = new RenderColor(CustomXpBarRenderer.applyBarAlpha(0xFF000000 | bar.getLocatorSearchColorRgb(), bar));
        } else {
            outlineColor = locatorOutlineColor(baseColor, dist, bar);
        }

        float outlineThickness = locatorOutlineThickness(dist) * headScale;
        if (isTarget) {
            // Targets keep an outline of at least 1.85*headScale, however far away they are.
            outlineThickness = Math.max(outlineThickness, 1.85F * headScale);
        }

        // A skin is looked up only when no player entity resolves. Otherwise the head is drawn
        // from the player and skin stays null.
        AbstractClientPlayer player = CustomLocatorResolver.resolveWaypointPlayer(mc, wpUuid);
        Identifier skin = player == null
                ? CustomLocatorResolver.resolveWaypointSkin(mc, wpUuid, candidate.waypoint)
                : null;

        // Heads are only collected here; the renderer draws them all afterwards inside an unscaled
        // viewport.
        if (pass.drawHeads) {
            pass.heads.add(new CustomBarModel.LocatorHead(drawX, barY, headSize, headRadius,
                    player, skin, headColor, outlineColor, outlineThickness, isTarget));
        }

        TrackedWaypoint.PitchDirection pitch = candidate.waypoint.pitchDirectionToCamera(mc.level, mc.gameRenderer, pass.tickProgress);
        // Arrows appear only when the waypoint is above or below the camera's view. The 6x4 sprite
        // is centred on the head and placed 1 px below it for DOWN or 1 px above it for UP. With
        // headSize 6.5, arrowX is floor(drawX+0.25).
        if (pass.drawArrows && (pitch == TrackedWaypoint.PitchDirection.UP || pitch == TrackedWaypoint.PitchDirection.DOWN)) {
            Identifier arrowTexture = pitch == TrackedWaypoint.PitchDirection.DOWN
                    ? CustomBarModel.LOCATOR_ARROW_DOWN
                    : CustomBarModel.LOCATOR_ARROW_UP;
            int arrowX = Mth.floor(drawX + (headSize - 6.0F) * 0.5F);
            int arrowY = pitch == TrackedWaypoint.PitchDirection.DOWN
                    ? Mth.floor(barY + headSize + 1.0F)
                    : Mth.floor(barY - 4.0F - 1.0F);
            pass.ctx.blitSprite(LoVisualRenderPipelines.GUI_TEXTURE_LOOKUP, arrowTexture, arrowX, arrowY, 6, 4,
                    CustomXpBarRenderer.applyBarAlpha(CustomXpBarRenderer.colors(bar).locatorTexture(), bar));
        }

        // With labels off, or with the pass lists absent, processing ends after the head and
        // arrow.
        if (!pass.labelsEnabled || pass.labels == null || pass.seenLabels == null) {
            return;
        }

        String labelKey = candidate.key != null ? candidate.key : candidate.nameSort;
        boolean showLabel = shouldShowLocatorLabel(pass.labelMode, yaw, pass.labelAngle, isTarget);
        if (showLabel && labelKey != null && !labelKey.isBlank()) {
            // seenLabels lists the keys that should be visible this frame; the renderer passes it
            // to the cache's decay step.
            pass.seenLabels.add(labelKey);
        }
        float labelAnim = 0.0F;
        if (labelKey != null && !labelKey.isBlank()) {
            // Keyed labels ease toward 1 or 0 across frames through the cache. Labels without a
            // key snap straight to shown or hidden.
            labelAnim = CustomLocatorLabelCache.updateAnim(labelKey, showLabel ? 1.0F : 0.0F, pass.dt);
        } else {
            labelAnim = showLabel ? 1.0F : 0.0F;
        }

        // A label that is hidden but still fading keeps being added with showLabel false until its
        // animation falls to 0.01 or below.
        if (labelAnim <= 0.01F) {
            return;
        }

        String name = candidate.name;
        if (name == null || name.isBlank()) {
            return;
        }

        String dStr = "";
        if (bar.isLocatorLabelDistanceEnabled()) {
            dStr = formatDistance(dist);
        }
        CustomBarModel.LocatorLabel label = new CustomBarModel.LocatorLabel(name, dStr, labelAnim, isTarget, showLabel, candidate.nameSort);
        pass.labels.add(label);
        if (labelKey != null && !labelKey.isBlank()) {
            // Caching by key lets the renderer rebuild the final label list from the cache,
            // including labels whose candidates vanished.
            CustomLocatorLabelCache.cache(labelKey, label);
        }
    }

    /**
     * Targets always stay full size. With dimmed-scale-only on, only dimmed markers shrink.
     * Otherwise the size shrinks linearly from 1.0 at 24 blocks to 0.7 at 96 blocks; at 60 blocks,
     * t=0.5 gives 0.85.
     */
    private static float locatorHeadScale(float dist, boolean isTarget, boolean isDimmed, CustomBar bar) {
        if (isTarget) {
            return 1.0F;
        }
        boolean dimmedOnly = bar != null && bar.isLocatorDimmedScaleOnly();
        if (dimmedOnly && !isDimmed) {
            return 1.0F;
        }
        float range = 72.0F;
        if (range <= 0.0F) {
            return 1.0F;
        }
        float t = Mth.clamp((dist - 24.0F) / range, 0.0F, 1.0F);
        return Mth.lerp(t, 1.0F, 0.7F);
    }

    private static RenderColor locatorOutlineColor(int baseArgb, float dist, CustomBar bar) {
        // Darkens the waypoint colour toward black, by 25% up close and 60% at 64 blocks or more,
        // while alpha falls from 230 to 120. At 32 blocks, t=0.5 gives a 0.425 mix and alpha 175.
        float t = Mth.clamp(dist / 64.0F, 0.0F, 1.0F);
        int base = baseArgb & 0x00FFFFFF;
        int mix = ColorMath.mixRgb(base, 0x000000, 0.25F + 0.35F * t);
        int a = Math.round(Mth.lerp(t, 230.0F, 120.0F));
        int argb = (a << 24) | mix;
        return new RenderColor(CustomXpBarRenderer.applyBarAlpha(argb, bar));
    }

    /**
     * Thins linearly from 1.6 at distance 0 to 0.6 at 64 blocks or beyond; 32 blocks gives 1.1.
     */
    private static float locatorOutlineThickness(float dist) {
        float t = Mth.clamp(dist / 64.0F, 0.0F, 1.0F);
        return Mth.lerp(t, 1.6F, 0.6F);
    }

    private static boolean shouldShowLocatorLabel(CustomBarModel.LocatorLabelMode mode, float yaw, float angle, boolean isTarget) {
        float abs = Math.abs(yaw);
        // A marker counts as centred when its absolute yaw is within the configured label angle,
        // on either side.
        boolean inCenter = abs <= angle;
        return switch (mode) {
            case ALWAYS -> true;
            case CENTER -> inCenter;
            case TARGETS -> isTarget;
            case CENTER_TARGETS -> isTarget || inCenter;
        };
    }

    private static String formatDistance(float dist) {
        // Non-finite distances give an empty string. Finite ones round to whole metres, so 12.6
        // gives "13m", and Locale.ROOT keeps the digits independent of the user's locale.
        if (!Float.isFinite(dist)) return "";
        return String.format(Locale.ROOT, "%.0fm", dist);
    }
}
