/*
 * Turns logged hits into totals, damage per second and the name with the most damage for each
 * direction, counting only entries inside a time window ending at now.
 */
package dev.loki.lovisual.features.module.modules.combat.combatlog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CombatLogStats {

    private CombatLogStats() {
    }

    public record Summary(float totalDealt, float totalTaken,
                          float dpsDealt, float dpsTaken,
                          String topTarget, String topAttacker) {
        public static final Summary EMPTY = new Summary(0f, 0f, 0f, 0f, null, null);
    }

    public static Summary summarize(List<CombatLogEntry> entries, long now, long windowMs) {
        // A null or empty list or a non-positive window returns the shared all-zero EMPTY; entries
        // that all fall outside the window yield zeros too, but in a new Summary.
        if (entries == null || entries.isEmpty() || windowMs <= 0) return Summary.EMPTY;

        float totalDealt = 0f;
        float totalTaken = 0f;
        long windowStart = now - windowMs;
        Map<String, Float> dealtTo = new HashMap<>();
        Map<String, Float> takenFrom = new HashMap<>();

        for (CombatLogEntry entry : entries) {
            // Entries stamped after now are skipped as well as those before the window start.
            if (entry.timestampMs() < windowStart || entry.timestampMs() > now) continue;
            if (entry.dealtByMe()) {
                totalDealt += entry.damage();
                dealtTo.merge(entry.otherName(), entry.damage(), Float::sum);
            } else {
                totalTaken += entry.damage();
                takenFrom.merge(entry.otherName(), entry.damage(), Float::sum);
            }
        }

        // The rate averages over the whole window, not the span of the fight: 45 damage in a 10000
        // ms window gives 4.5 per second.
        float seconds = windowMs / 1000f;
        float dpsDealt = seconds > 0 ? totalDealt / seconds : 0f;
        float dpsTaken = seconds > 0 ? totalTaken / seconds : 0f;
        String topTarget = topName(dealtTo);
        String topAttacker = topName(takenFrom);
        return new Summary(totalDealt, totalTaken, dpsDealt, dpsTaken, topTarget, topAttacker);
    }

    private static String topName(Map<String, Float> byName) {
        String best = null;
        // Starting below zero lets any total win; ties keep whichever name HashMap iteration
        // reaches first, and an empty map returns null.
        float bestValue = -1f;
        for (Map.Entry<String, Float> entry : byName.entrySet()) {
            if (entry.getValue() > bestValue) {
                bestValue = entry.getValue();
                best = entry.getKey();
            }
        }
        return best;
    }
}
