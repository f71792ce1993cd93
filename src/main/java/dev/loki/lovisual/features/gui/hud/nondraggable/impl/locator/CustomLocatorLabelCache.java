/*
 * Keeps two static maps that persist across frames: a fade value per label key and the last label
 * snapshot per key. `updateAnim` moves a key's value toward a target. `decay` fades every key not
 * seen this frame and drops both entries once the value reaches zero. `appendCached` re-adds the
 * remaining snapshots using their current fade value.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBarModel;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CustomLocatorLabelCache {
    private static final Map<String, Float> ANIM = new HashMap<>();
    private static final Map<String, CustomBarModel.LocatorLabel> CACHE = new HashMap<>();

    private CustomLocatorLabelCache() {
    }

    /**
     * An unknown key starts at 0. Its value approaches the target at rate 14 and snaps to the
     * target once within 0.01. The stored value is also the one returned.
     */
    public static float updateAnim(String key, float target, float dt) {
        float current = ANIM.getOrDefault(key, 0.0f);
        float next = AnimationUtility.approach(current, target, dt, 14.0f);
        next = AnimationUtility.snap(next, target, 0.01f);
        ANIM.put(key, next);
        return next;
    }

    public static void cache(String key, CustomBarModel.LocatorLabel label) {
        CACHE.put(key, label);
    }

    /**
     * Keys in `seen` are left untouched. A label removed from the cache here loses its snapshot
     * and its fade value together. Snapshot entries that never had a fade value are not removed by
     * this loop.
     */
    public static void decay(Set<String> seen, float dt) {
        if (ANIM.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, Float>> it = ANIM.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Float> entry = it.next();
            if (seen.contains(entry.getKey())) {
                continue;
            }
            float next = AnimationUtility.approach(entry.getValue(), 0.0f, dt, 14.0f);
            next = AnimationUtility.snap(next, 0.0f, 0.01f);
            if (next <= 0.0f) {
                CACHE.remove(entry.getKey());
                it.remove();
                continue;
            }
            entry.setValue(next);
        }
    }

    /**
     * Snapshots with a fade value of 0.01 or less, or with no fade value at all, are skipped. Each
     * added label is a new record carrying the current alpha in place of the stored one. Because
     * they come from a HashMap, labels are appended in no fixed order.
     */
    public static void appendCached(List<CustomBarModel.LocatorLabel> labels) {
        if (labels == null || CACHE.isEmpty()) {
            return;
        }
        for (Map.Entry<String, CustomBarModel.LocatorLabel> entry : CACHE.entrySet()) {
            float alpha = ANIM.getOrDefault(entry.getKey(), 0.0f);
            if (alpha <= 0.01f) {
                continue;
            }
            CustomBarModel.LocatorLabel cached = entry.getValue();
            labels.add(new CustomBarModel.LocatorLabel(
                    cached.name(), cached.distance(), alpha, cached.target(), cached.active(), cached.sort()));
        }
    }
}
