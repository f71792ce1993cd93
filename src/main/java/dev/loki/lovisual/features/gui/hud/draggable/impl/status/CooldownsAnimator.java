/*
 * Keeps a per-key fade animation for cooldown rows from frame to frame, using the host's
 * lastEntries and entryAnim maps as shared state. animateRows is meant to run once per frame: it
 * merges the incoming rows with the remembered ones, moves each key's value toward 1 or 0, drops
 * keys that have fully faded, and returns the visible rows with their animation factor.
 * totalAnimatedHeight turns that list into a layout height, and getBlinkAlpha pulses a row's alpha
 * when its cooldown is nearly done.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CooldownsAnimator {
    private CooldownsAnimator() {
    }

    static List<Cooldowns.AnimatedRow> animateRows(Cooldowns host, List<Cooldowns.Row> rows) {
        Map<String, Cooldowns.Row> current = new LinkedHashMap<>();
        for (Cooldowns.Row row : rows) {
            current.put(row.key(), row);
        }
        // Current rows go in first, so they keep their fresh values and order. Keys that have
        // dropped out are appended after them, which keeps them around long enough to fade out.
        Map<String, Cooldowns.Row> merged = new LinkedHashMap<>();
        merged.putAll(current);
        for (Map.Entry<String, Cooldowns.Row> entry : host.lastEntries.entrySet()) {
            merged.putIfAbsent(entry.getKey(), entry.getValue());
        }
        host.lastEntries.clear();
        host.lastEntries.putAll(merged);

        List<String> toRemove = new ArrayList<>();
        for (Map.Entry<String, Cooldowns.Row> entry : host.lastEntries.entrySet()) {
            String key = entry.getKey();
            // A key that reappears while fading out resumes from its current value instead of
            // restarting at zero.
            float target = current.containsKey(key) ? 1.0f : 0.0f;
            float anim = host.entryAnim.getOrDefault(key, 0.0F);
            anim = AnimationUtility.approach(anim, target, AnimationUtility.deltaTime(), 12.0F);
            anim = AnimationUtility.snap(anim, target, 0.02F);
            // A key is forgotten only once it is both absent from the current rows and fully
            // faded, so a row that is still fading in is never dropped.
            if (anim <= 0.0f && target <= 0.0f) {
                toRemove.add(key);
            } else {
                host.entryAnim.put(key, anim);
            }
        }
        for (String key : toRemove) {
            host.entryAnim.remove(key);
            host.lastEntries.remove(key);
        }

        List<Cooldowns.AnimatedRow> out = new ArrayList<>();
        for (Map.Entry<String, Cooldowns.Row> entry : host.lastEntries.entrySet()) {
            float anim = host.entryAnim.getOrDefault(entry.getKey(), 0.0F);
            // Rows with near-zero animation stay tracked in the maps but are not returned for
            // drawing.
            if (anim > 0.01f) {
                out.add(new Cooldowns.AnimatedRow(entry.getValue(), anim));
            }
        }
        return out;
    }

    /**
     * Partly faded rows take up partial height. For example, rowStep 10 with anims 1.0 and 0.5
     * gives 15.
     */
    static float totalAnimatedHeight(List<Cooldowns.AnimatedRow> rows, float rowStep) {
        float out = 0.0f;
        for (Cooldowns.AnimatedRow row : rows) {
            out += (rowStep * row.anim());
        }
        return out;
    }

    static int getBlinkAlpha(Cooldowns host, Cooldowns.Row row, int baseAlpha, int minAlphaFloor) {
        if (!host.blink.get()) {
            return baseAlpha;
        }
        // Blinking applies only while 1 to 100 ticks remain.
        if (row.remainingTicks() <= 0 || row.remainingTicks() > 100) {
            return baseAlpha;
        }
        double wave = Math.sin(System.currentTimeMillis() * 0.008);
        float factor = (float) ((wave + 1.0) * 0.5);
        int minAlpha = Math.max(0, Math.min(baseAlpha, minAlphaFloor));
        // factor swings between 0 and 1, and the result moves between baseAlpha and minAlpha. For
        // example, baseAlpha 200, floor 60 and factor 0.5 give 60 + 140 × 0.5 = 130.
        return clamp255(Math.round(minAlpha + (baseAlpha - minAlpha) * (1.0f - factor)));
    }

    static int clamp255(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
