/*
 * Entry points for drawing the locator bar on the HUD; each returns early unless a player exists
 * and the HUD bar and hotbar XP bar are enabled. The background methods draw a glass track or a
 * sprite over the same 182x5 strip above the hotbar. The marker pass reads waypoints from the
 * connection's waypoint manager, collects and sorts candidates, then runs each through
 * CustomLocatorMarkers with one shared Pass. After that it rebuilds labels from
 * CustomLocatorLabelCache and draws queued heads and labels inside an unscaled viewport. The
 * colour-batch pair opens Renderer2D.COLOR only when the UI batcher is idle, and flushes it only
 * for the caller that opened it.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBarModel;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomXpBarRenderer;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.CustomLocatorCollector;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.CustomLocatorHeads;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.CustomLocatorLabelCache;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.CustomLocatorLabels;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.util.map.MapPlayersCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.waypoints.ClientWaypointManager;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.waypoints.PartialTickSupplier;
import net.minecraft.world.waypoints.TrackedWaypoint;

public final class CustomLocatorRenderer {
    private CustomLocatorRenderer() {}

    public static void renderLocatorBackground(Renderer2D r2d, Minecraft mc) {
        if (mc == null || mc.player == null) {
            return;
        }

        CustomBar bm = CustomBar.get();
        if (bm == null || !bm.isHudBarEnabled() || !bm.isHotbarXpBarEnabled()) {
            return;
        }

        float guiScale = mc.getWindow().getGuiScale();
        float screenWidth = mc.getWindow().getGuiScaledWidth();
        float screenHeight = mc.getWindow().getGuiScaledHeight();
        // The bar geometry matches the marker pass: 182 wide, centred, 5 high, with its top 7 px
        // above startY. A 240-high screen gives startY 218 and bar top 211.
        float startY = screenHeight - 22.0F;

        float barXFloat = (screenWidth - 182.0F) * 0.5F;
        float barYFloat = startY - 2.0F - 5.0F;

        CustomXpBarRenderer.drawVanillaGlassTrack(r2d, barXFloat, barYFloat, guiScale, 1.0F, bm, true);
    }

    public static void renderLocatorTexture(GuiGraphicsExtractor ctx, Minecraft mc) {
        if (ctx == null || mc == null || mc.player == null) {
            return;
        }

        CustomBar bm = CustomBar.get();
        if (bm == null || !bm.isHudBarEnabled() || !bm.isHotbarXpBarEnabled()) {
            return;
        }

        int totalWidth = 182;
        int left = Mth.floor((float) (mc.getWindow().getGuiScaledWidth() - totalWidth) * 0.5F);
        int barHeight = 5;
        // Floored integer form of the same bar top used by the float-based methods, so the sprite
        // lines up with the glass track.
        int top = Mth.floor((float) mc.getWindow().getGuiScaledHeight() - 22.0F - 2.0F - (float) barHeight);

        ctx.blitSprite(LoVisualRenderPipelines.GUI_TEXTURE_LOOKUP, CustomBarModel.LOCATOR_BACKGROUND, left, top, totalWidth, barHeight,
                CustomXpBarRenderer.applyBarAlpha(CustomXpBarRenderer.colors(bm).locatorTexture(), bm));
    }

    public static void renderLocatorArrows(GuiGraphicsExtractor ctx, DeltaTracker tickCounter, Minecraft mc) {
        // Arrow-only and head-only passes let callers draw the two marker kinds at different
        // points; only a pass that draws heads handles labels.
        renderLocatorMarkers(ctx, tickCounter, mc, true, false);
    }

    public static void renderLocatorHeads(GuiGraphicsExtractor ctx, DeltaTracker tickCounter, Minecraft mc) {
        renderLocatorMarkers(ctx, tickCounter, mc, false, true);
    }

    public static void renderLocatorMarkers(GuiGraphicsExtractor ctx, DeltaTracker tickCounter, Minecraft mc) {
        renderLocatorMarkers(ctx, tickCounter, mc, true, true);
    }

    public static void renderLocatorMarkers(GuiGraphicsExtractor ctx, DeltaTracker tickCounter, Minecraft mc, boolean drawArrows, boolean drawHeads) {
        if (ctx == null || mc == null || mc.player == null || mc.level == null) {
            return;
        }

        CustomBar bm = CustomBar.get();
        if (bm == null || !bm.isHudBarEnabled() || !bm.isHotbarXpBarEnabled()) {
            return;
        }

        // Waypoints come from the network connection, so the pass needs an active connection.
        if (mc.getConnection() == null) {
            return;
        }

        ClientWaypointManager handler = mc.getConnection().getWaypointManager();
        if (handler == null || !handler.hasWaypoints()) {
            return;
        }

        float screenWidth = mc.getWindow().getGuiScaledWidth();
        float screenHeight = mc.getWindow().getGuiScaledHeight();
        float startY = screenHeight - 22.0F;
        float barXFloat = (screenWidth - 182.0F) * 0.5F;
        float barYFloat = startY - 2.0F - 5.0F;
        // startX is the bar's centre, left edge plus 87.75, floored; markers offset from it by
        // yaw.
        int startX = Mth.floor(barXFloat + 87.75F);

        // Every waypoint gets the same frame partial tick, regardless of which entity is asked
        // about.
        PartialTickSupplier tickProgress = entity -> tickCounter.getGameTimeDeltaPartialTick(false);
        Camera camera = mc.gameRenderer.mainCamera();
        // Adapts the main camera's yaw and position to the waypoint API's camera interface.
        TrackedWaypoint.Camera yawProvider = new TrackedWaypoint.Camera() {
            public float yaw() {
                return camera.yRot();
            }

            public Vec3 position() {
                return camera.position();
            }
        };

        Set<UUID> mapPlayers = MapPlayersCache.getPlayers(mc, bm);
        // Labels and animation time exist only in head-drawing passes. An arrow-only pass
        // therefore leaves label animation untouched, with dt 0.
        boolean labelsEnabled = drawHeads && bm.isLocatorLabelsEnabled();
        CustomBarModel.LocatorLabelMode labelMode = labelsEnabled ? bm.getLocatorLabelMode() : CustomBarModel.LocatorLabelMode.ALWAYS;
        float labelAngle = labelsEnabled ? bm.getLocatorLabelAngle() : 0.0F;
        float dt = drawHeads ? AnimationUtility.deltaTime() : 0.0F;

        List<CustomBarModel.LocatorCandidate> candidates = CustomLocatorCollector.collect(mc, bm, yawProvider, tickProgress, mapPlayers, handler);
        // A heads pass continues even with no candidates, so cached labels can still decay and
        // fade out.
        if (candidates.isEmpty() && !drawHeads) {
            return;
        }

        // Orders by distance, then name, then key, so equal distances still produce the same head
        // and label order every frame.
        candidates.sort((a, b) -> {
            int cmp = Float.compare(a.dist, b.dist);
            if (cmp != 0)
                return cmp;
            cmp = a.nameSort.compareTo(b.nameSort);
            if (cmp != 0)
                return cmp;
            return a.keySort.compareTo(b.keySort);
        });

        List<CustomBarModel.LocatorHead> heads = new ArrayList<>();
        Set<String> seenLabels = labelsEnabled ? new HashSet<>() : null;
        List<CustomBarModel.LocatorLabel> labels = labelsEnabled ? new ArrayList<>() : null;

        CustomLocatorCollector.Pass pass = new CustomLocatorCollector.Pass(
                ctx, mc, bm, tickProgress, barYFloat, startX,
                drawArrows, drawHeads, labelsEnabled, labelMode,
                labelAngle, dt, seenLabels, labels, heads
        );

        for (CustomBarModel.LocatorCandidate candidate : candidates) {
            CustomLocatorMarkers.process(pass, candidate);
        }

        if (!drawHeads) {
            return;
        }

        // Labels not seen this frame decay. The per-candidate list is then replaced by everything
        // in the cache, so fading labels of vanished waypoints still render.
        if (labelsEnabled && labels != null && seenLabels != null) {
            CustomLocatorLabelCache.decay(seenLabels, dt);
            labels.clear();
            CustomLocatorLabelCache.appendCached(labels);
        }

        if (heads.isEmpty() && (labels == null || labels.isEmpty())) {
            return;
        }

        float scale = mc.getWindow().getGuiScale();
        // The unscaled viewport is ended in finally, so a failure while drawing heads or labels
        // cannot leave it open.
        ViewportContext.beginUnscaled(ctx);
        try {
            if (!heads.isEmpty()) {
                CustomLocatorHeads.render(ctx, bm, heads, scale);
            }

            if (labelsEnabled && labels != null && !labels.isEmpty()) {
                CustomLocatorLabels.render(ctx, bm, screenWidth, barYFloat, scale, labels);
            }
        } finally {
            ViewportContext.end(ctx);
        }
    }

    /**
     * Returns true only when it opened the COLOR batch itself. Pass that result to
     * renderOwnedColorBatch so a batch owned by the active UI batcher is not flushed here.
     */
    public static boolean beginOwnedColorBatch() {
        if (Renderer2D.UI_BATCHER.isActive()) {
            return false;
        }
        Renderer2D.COLOR.begin();
        return true;
    }

    public static void renderOwnedColorBatch(boolean owned) {
        if (owned) {
            Renderer2D.COLOR.render();
        }
    }
}
