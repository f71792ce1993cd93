/*
 * Turns the waypoints the client tracks into locator candidates for the bar. Waypoints are dropped
 * if they belong to the local player or to a UUID in `mapPlayers`, or if they lie outside a yaw
 * window of plus or minus 60 degrees. Each kept waypoint gets its distance, display name and label
 * key attached. `Pass` bundles the settings for one draw along with the label-key set and the
 * label and head lists that the draw fills.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBarModel;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel.CustomLocatorResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.waypoints.ClientWaypointManager;
import net.minecraft.util.Mth;
import net.minecraft.world.waypoints.PartialTickSupplier;
import net.minecraft.world.waypoints.TrackedWaypoint;

/**
 * Builds the locator candidate list from the {@link ClientWaypointManager} waypoints that lie
 * within the visible yaw range, skipping the local player and players listed in {@code mapPlayers}.
 */
public final class CustomLocatorCollector {

    private CustomLocatorCollector() {
    }

    public static List<CustomBarModel.LocatorCandidate> collect(
            Minecraft mc,
            CustomBar bm,
            TrackedWaypoint.Camera yawProvider,
            PartialTickSupplier tickProgress,
            Set<UUID> mapPlayers,
            ClientWaypointManager handler) {
        List<CustomBarModel.LocatorCandidate> candidates = new ArrayList<>();
        // Each `return` inside this lambda skips only the current waypoint. Candidates are
        // appended in whatever order the manager visits its waypoints.
        handler.forEachWaypoint(mc.player, waypoint -> {
            if (isSourcePlayer(mc.player, waypoint)) {
                return;
            }
            // The id holds either a UUID on the left or a string on the right. String-id waypoints
            // get a null UUID here, so the player filter below never excludes them.
            UUID wpUuid = waypoint.id().left().orElse(null);
            // Skip waypoints belonging to players contained in mapPlayers.
            if (wpUuid != null && !mapPlayers.isEmpty() && mapPlayers.contains(wpUuid)) {
                return;
            }
            // Only waypoints strictly inside the open interval from -60 to 60 degrees are kept.
            // For example, a yaw of 60.0 is skipped and 59.9 is kept.
            double yaw = waypoint.yawAngleToCamera(mc.level, yawProvider, tickProgress);
            if (yaw <= -60.0 || yaw >= 60.0) {
                return;
            }
            // The squared distance is narrowed to float before the square root, so a squared
            // distance of 100 gives 10.
            float dist = Mth.sqrt((float) waypoint.distanceSquared(mc.player));
            String name = CustomLocatorResolver.getWaypointName(mc, waypoint, wpUuid);
            // The key comes from the same UUID the filter used, so player waypoints are keyed by
            // UUID text and the rest by their string id.
            String key = locatorLabelKey(waypoint, wpUuid);
            candidates.add(new CustomBarModel.LocatorCandidate(
                    waypoint, wpUuid, (float) yaw, dist, name, key));
        });
        return candidates;
    }

    /**
     * Returns true only when both arguments are non-null, the id is a UUID, and it equals the
     * local player's UUID. String-id waypoints always give false.
     */
    public static boolean isSourcePlayer(LocalPlayer player, TrackedWaypoint waypoint) {
        if (player == null || waypoint == null) {
            return false;
        }
        return waypoint.id().left().map(uuid -> uuid.equals(player.getUUID())).orElse(false);
    }

    /**
     * Returns the UUID text when `uuid` is given, even if it differs from the waypoint's own id.
     * Otherwise it returns the string id, or null when `uuid` is null and the id holds no string.
     */
    public static String locatorLabelKey(TrackedWaypoint waypoint, UUID uuid) {
        if (uuid != null) {
            return uuid.toString();
        }
        return waypoint.id().right().orElse(null);
    }

    /** State shared across one locator bar draw pass. */
    public static final class Pass {
        public final GuiGraphicsExtractor ctx;
        public final Minecraft mc;
        public final CustomBar bm;
        public final PartialTickSupplier tickProgress;
        public final float barY;
        public final int startX;
        public final boolean drawArrows;
        public final boolean drawHeads;
        public final boolean labelsEnabled;
        public final CustomBarModel.LocatorLabelMode labelMode;
        public final float labelAngle;
        public final float dt;
        /**
         * The set and both lists are stored as the same references the caller passes in. Anything
         * the pass adds to them is visible to the caller.
         */
        public final Set<String> seenLabels;
        public final List<CustomBarModel.LocatorLabel> labels;
        public final List<CustomBarModel.LocatorHead> heads;

        /**
         * Every field is final and assigned directly from its argument, with no checks or copies.
         */
        public Pass(
                GuiGraphicsExtractor ctx,
                Minecraft mc,
                CustomBar bm,
                PartialTickSupplier tickProgress,
                float barY,
                int startX,
                boolean drawArrows,
                boolean drawHeads,
                boolean labelsEnabled,
                CustomBarModel.LocatorLabelMode labelMode,
                float labelAngle,
                float dt,
                Set<String> seenLabels,
                List<CustomBarModel.LocatorLabel> labels,
                List<CustomBarModel.LocatorHead> heads
        ) {
            this.ctx = ctx;
            this.mc = mc;
            this.bm = bm;
            this.tickProgress = tickProgress;
            this.barY = barY;
            this.startX = startX;
            this.drawArrows = drawArrows;
            this.drawHeads = drawHeads;
            this.labelsEnabled = labelsEnabled;
            this.labelMode = labelMode;
            this.labelAngle = labelAngle;
            this.dt = dt;
            this.seenLabels = seenLabels;
            this.labels = labels;
            this.heads = heads;
        }
    }
}
