/*
 * Follows Eye of Ender entities near the player, turns each stable flight into one cached throw (a
 * point and a horizontal direction), and passes the cache to TriangulatorSolver for an estimate.
 * tick drives everything: it drops stale eyes after a backward game-time jump, expires an idle
 * cache, observes live eyes in the overworld, and gives vanished eyes one relaxed capture attempt
 * before dropping them. accept filters throws by quality, may reset the cache when a new throw
 * points away from the last estimate, and trims the cache to the policy maximum.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator;

import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.model.CapturePolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class TriangulatorTracker {
    /**
     * Inflates the player's bounding box by 196 blocks on every side, so the search box is about
     * 392 blocks wide plus the player's own size.
     */
    private static final float SEARCH_RANGE = 196.0F;
    /**
     * Passed to tryCapture for live eyes; vanished eyes get 1.25 times this, 0.4375.
     */
    private static final double CAPTURE_DEVIATION_LIMIT = 0.35;
    /**
     * accept discards captures below this, but the eye is already marked captured, so it is not
     * tried again.
     */
    private static final double CAPTURE_QUALITY_FLOOR = 0.55;
    /**
     * An uncaptured eye unseen for more than 600 ms is removed from activeEyes.
     */
    private static final long MISSING_EYE_TIMEOUT_MS = 600L;

    /**
     * Keyed by entity id; a captured eye stays here while still visible, which blocks a second
     * capture of the same flight.
     */
    private final Map<Integer, TrackedEye> activeEyes = new LinkedHashMap<>();
    /**
     * Oldest throw first; accept trims from index 0 when the cache exceeds maxCachedThrows.
     */
    private final List<TriangulatorSolver.CachedThrow> cachedThrows = new ArrayList<>();

    private long nextCaptureSerial = 1L;
    private long lastCaptureMs = 0L;
    /**
     * Long.MIN_VALUE means no tick has run yet, so the backward-jump check is skipped on the first
     * tick.
     */
    private long lastWorldTime = Long.MIN_VALUE;
    private long resetMs = 0L;
    private String resetReason = "";

    public void dropEyes() {
        this.activeEyes.clear();
    }

    /**
     * Eyes in flight stay tracked, so an eye captured before the clear is not captured again.
     */
    public void clear(String reason, boolean remember, long now) {
        // Resets the serial and the expiry timer; with remember the reason and time stay readable
        // through resetReason and resetMs, otherwise they are blanked.
        this.cachedThrows.clear();
        this.nextCaptureSerial = 1L;
        this.lastCaptureMs = 0L;
        if (remember) {
            this.resetReason = reason;
            this.resetMs = now;
        } else {
            this.resetReason = "";
            this.resetMs = 0L;
        }
    }

    public boolean trackingEye() {
        return !this.activeEyes.isEmpty();
    }

    public List<TriangulatorSolver.CachedThrow> cachedThrows() {
        return Collections.unmodifiableList(this.cachedThrows);
    }

    public int throwsCount() {
        return this.cachedThrows.size();
    }

    public String resetReason() {
        return this.resetReason;
    }

    public long resetMs() {
        return this.resetMs;
    }

    /**
     * All conditions must hold, so a cache is never expired while an eye is in flight or the last
     * result has a solution. Example: lifetime 60000, last capture at 10000, now 70001 gives 60001
     * > 60000, so it expires.
     */
    private boolean cacheExpired(long now, long lifetimeMs, TriangulatorSolver.SolveResult lastResult) {
        return lifetimeMs > 0L
                && !this.cachedThrows.isEmpty()
                && this.activeEyes.isEmpty()
                && (lastResult == null || !lastResult.hasSolution())
                && this.lastCaptureMs > 0L
                && (now - this.lastCaptureMs) > lifetimeMs;
    }

    public TriangulatorSolver.SolveResult tick(Level level, Player player, CapturePolicy policy, TriangulatorSolver.SolveResult lastResult) {
        long now = System.currentTimeMillis();
        long worldTime = level.getGameTime();
        // Game time jumped backwards (e.g. world change), so tracked eyes are stale
        if (this.lastWorldTime != Long.MIN_VALUE && worldTime + 200L < this.lastWorldTime) {
            this.activeEyes.clear();
        }
        this.lastWorldTime = worldTime;

        if (cacheExpired(now, policy.cacheLifetimeMs(), lastResult)) {
            clear("Cache expired", true, now);
        }

        // Outside the overworld no eyes are read; the empty set makes every tracked eye count as
        // vanished, so each gets its final attempt or is dropped.
        if (level.dimension() != Level.OVERWORLD) {
            cleanupMissingEyes(Set.of(), now, policy, lastResult);
            return solve(policy);
        }

        AABB searchBox = player.getBoundingBox().inflate(SEARCH_RANGE);
        List<EyeOfEnder> eyes = level.getEntitiesOfClass(
                EyeOfEnder.class,
                searchBox,
                entity -> entity != null && entity.isAlive()
        );
        Set<Integer> seenNow = new HashSet<>();
        for (EyeOfEnder eye : eyes) {
            seenNow.add(eye.getId());
            // First sighting of an id creates its TrackedEye.
            TrackedEye trackedEye = this.activeEyes.computeIfAbsent(eye.getId(), TrackedEye::new);
            trackedEye.observe(eye, now);

            if (!trackedEye.captured()) {
                TrackedEye.TrackedCapture capture = trackedEye.tryCapture(
                        policy.minObservationTicks(),
                        policy.stabilityThreshold(),
                        CAPTURE_DEVIATION_LIMIT
                );
                if (capture != null) {
                    trackedEye.markCaptured();
                    accept(capture, now, policy, lastResult);
                }
            }
        }

        cleanupMissingEyes(seenNow, now, policy, lastResult);
        return solve(policy);
    }

    private TriangulatorSolver.SolveResult solve(CapturePolicy policy) {
        return TriangulatorSolver.solve(this.cachedThrows, policy.minPairAngleDeg());
    }

    private void cleanupMissingEyes(Set<Integer> seen, long now, CapturePolicy policy, TriangulatorSolver.SolveResult lastResult) {
        // Ids are collected and removed after the loop so the map is not changed while it is being
        // iterated.
        List<Integer> toRemove = new ArrayList<>();
        for (Map.Entry<Integer, TrackedEye> entry : this.activeEyes.entrySet()) {
            TrackedEye trackedEye = entry.getValue();
            if (seen.contains(entry.getKey())) {
                continue;
            }

            // Eye vanished: last capture attempt with slightly relaxed thresholds
            if (!trackedEye.captured()) {
                // Example: stability threshold 0.9 becomes 0.89 and the deviation limit becomes
                // 0.4375.
                TrackedEye.TrackedCapture capture = trackedEye.tryCapture(
                        policy.minObservationTicks(),
                        policy.stabilityThreshold() - 0.01,
                        CAPTURE_DEVIATION_LIMIT * 1.25
                );
                if (capture != null) {
                    trackedEye.markCaptured();
                    accept(capture, now, policy, lastResult);
                }
            }

            // An uncaptured eye still inside the timeout is kept in case it is seen again.
            if (trackedEye.captured() || (now - trackedEye.lastSeenMs()) > MISSING_EYE_TIMEOUT_MS) {
                toRemove.add(entry.getKey());
            }
        }

        for (Integer id : toRemove) {
            this.activeEyes.remove(id);
        }
    }

    private void accept(TrackedEye.TrackedCapture capture, long now, CapturePolicy policy, TriangulatorSolver.SolveResult lastResult) {
        if (capture.quality() < CAPTURE_QUALITY_FLOOR) {
            return;
        }

        TriangulatorSolver.CachedThrow cachedThrow = new TriangulatorSolver.CachedThrow(
                this.nextCaptureSerial++,
                capture.pointX(),
                capture.pointZ(),
                capture.dirX(),
                capture.dirZ(),
                capture.quality(),
                capture.stability(),
                capture.deviation(),
                capture.samples(),
                now
        );

        if (policy.autoReset() && !this.cachedThrows.isEmpty()) {
            // Prefers the caller's last result and only solves the current cache when none is
            // given.
            TriangulatorSolver.SolveResult existing = lastResult != null ? lastResult : solve(policy);
            if (existing != null && existing.ready()) {
                double distance = TriangulatorSolver.distanceToLine(existing.x(), existing.z(), cachedThrow);
                // A new line passing farther from the estimate than autoResetDistance clears the
                // old throws, and this throw is kept as the start of the new cache.
                if (distance > policy.autoResetDistance()) {
                    clear("Different stronghold", true, now);
                }
            }
        }

        this.cachedThrows.add(cachedThrow);
        // Example: with a maximum of 3 and 4 cached, the oldest one is removed.
        while (this.cachedThrows.size() > policy.maxCachedThrows()) {
            this.cachedThrows.remove(0);
        }
        // Only accepted throws restart the expiry timer that cacheExpired checks.
        this.lastCaptureMs = now;
    }
}
