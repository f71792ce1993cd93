/*
 * Keeps a pair of trail buffers per player UUID, indexed by LEFT and RIGHT. Each buffer is created
 * on the first sample for that side. prune trims every buffer by age, nulls emptied sides and
 * drops players with no side left. snapshot flattens the non-empty buffers for rendering.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.elytratrails;

import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.TrackBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class WingTrailStore {
    static final int LEFT = 0;
    static final int RIGHT = 1;
    private final Map<UUID, TrackBuffer[]> tracks = new HashMap<>();

    /**
     * The step limits and the gap time are passed unchanged to TrackBuffer.addContinuous on every
     * sample.
     */
    static final double MIN_STEP = 0.35;
    static final double MAX_STEP = 8.0;

    static final long GAP_MS = 300;

    void clear() {
        tracks.clear();
    }

    /**
     * This overload records the sample with a speed of 0.
     */
    void sample(UUID id, int side, double x, double y, double z, long now, long lifeMs) {
        sample(id, side, x, y, z, now, lifeMs, 0.0f);
    }

    void sample(UUID id, int side, double x, double y, double z, long now, long lifeMs, float speed) {
        // The side must be LEFT or RIGHT. Any other value indexes outside the two-slot array.
        TrackBuffer[] pair = tracks.computeIfAbsent(id, unused -> new TrackBuffer[2]);
        if (pair[side] == null) {
            pair[side] = new TrackBuffer();
        }
        pair[side].addContinuous(x, y, z, now, lifeMs, speed, MIN_STEP, MAX_STEP, GAP_MS);
    }

    void prune(long now, long lifeMs) {
        // A player's entry is removed only when both sides end up null or empty after trimming. A
        // nulled side is recreated by the next sample.
        tracks.values().removeIf(pair -> {
            boolean any = false;
            for (int i = 0; i < pair.length; i++) {
                if (pair[i] == null) continue;
                pair[i].trim(now, lifeMs);
                if (pair[i].isEmpty()) {
                    pair[i] = null;
                } else {
                    any = true;
                }
            }
            return !any;
        });
    }

    List<TrackBuffer> snapshot() {
        List<TrackBuffer> out = new ArrayList<>(tracks.size() * 2);
        for (TrackBuffer[] pair : tracks.values()) {
            for (TrackBuffer track : pair) {
                // The list holds the live buffers themselves, so later samples or trims change
                // what it refers to.
                if (track != null && !track.isEmpty()) out.add(track);
            }
        }
        return out;
    }

    int trackCount() {
        // This counts players, not individual tracks.
        return tracks.size();
    }
}
