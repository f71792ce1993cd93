package dev.loki.lovisual.render.helpers.util;

import net.minecraft.client.Minecraft;

/**
 * Frame timing in game ticks.
 */
public final class TickDelta {
    private TickDelta() {
    }

    /** The game ticks that passed since the previous frame. */
    public static float fixedDeltaTicks() {
        return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaTicks();
    }
}
