/*
 * Holds shared cooldown state for the client; opponent tracking is on only while the PvpCooldowns
 * module exists, its system is enabled and a PvP grace window of 10 seconds is active.
 */
package dev.loki.lovisual.util.pvp.client;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.combat.pvp.PvpCooldowns;

public enum CooldownsState {
    ;

    public static final CooldownManager MANAGER = new CooldownManager();
    public static final PendingUseTracker PENDING = new PendingUseTracker();
    public static final long OPPONENT_GRACE_MS = 10_000;

    public static boolean shouldTrackOpponents() {
        PvpCooldowns mod = Modules.get(PvpCooldowns.class);
        if (mod == null || !mod.isSystemEnabled()) return false;

        return MANAGER.isPvpGraceActive(OPPONENT_GRACE_MS);
    }
}
