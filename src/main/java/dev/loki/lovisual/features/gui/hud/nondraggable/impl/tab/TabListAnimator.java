package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Slides each row in when its player appears and out when it leaves: presence eases towards 1
 * for visible players and 0 for the rest; rows that reach 0 are forgotten.
 */
final class TabListAnimator {
    private static final float SPEED = 9f;

    static final class RowState {
        float presence;
    }

    private final Map<UUID, RowState> rows = new HashMap<>();

    RowState row(UUID id) {
        return rows.computeIfAbsent(id, k -> new RowState());
    }

    void update(Set<UUID> visible, float dtSeconds) {
        float step = 1f - (float) Math.exp(-SPEED * Math.max(0f, dtSeconds));
        for (UUID id : visible) row(id);
        rows.entrySet().removeIf(e -> {
            RowState s = e.getValue();
            float target = visible.contains(e.getKey()) ? 1f : 0f;
            s.presence += (target - s.presence) * step;
            if (Math.abs(target - s.presence) < 0.002f) s.presence = target;
            return target == 0f && s.presence == 0f;
        });
    }
}
