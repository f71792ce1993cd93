package dev.loki.lovisual.util.aiming.rotation.internal;

import dev.loki.lovisual.util.aiming.data.Rotation;
import dev.loki.lovisual.util.aiming.rotation.RotationTarget;

import net.minecraft.util.Mth;

/**
 * Advances a RotationState by one player tick: expires requests, steps toward the active target,
 * or, with no request left, steps back to the player's own rotation and then lets go.
 */
public final class RotationTicker {
    /** Below this many degrees on both axes the return counts as done. */
    static final float RETURN_DONE_DEGREES = 1.0F;
    /** A return that has not converged by then ends anyway. */
    static final int MAX_RETURN_TICKS = 40;

    private RotationTicker() {
    }

    public static void tick(RotationState state, Rotation player) {
        state.handler.tick();
        RotationTarget active = state.handler.getActiveRequestValue();
        if (active != null) {
            Object provider = state.handler.getActiveRequestProvider();
            Rotation from = state.current != null ? state.current : player;
            state.previousTarget = active;
            state.previousProvider = provider;
            state.setCurrent(step(active, from, active.rotation), provider);
            return;
        }
        if (state.current == null) {
            return;
        }
        RotationTarget last = state.previousTarget;
        if (last == null || last.processor == null) {
            state.finishSmoothReturn();
            return;
        }
        state.smoothReturnActive = true;
        state.smoothReturnTicks++;
        Rotation next = step(last, state.current, player);
        boolean done = Math.abs(Mth.wrapDegrees(next.yaw() - player.yaw())) < RETURN_DONE_DEGREES
                && Math.abs(next.pitch() - player.pitch()) < RETURN_DONE_DEGREES;
        if (done || state.smoothReturnTicks >= MAX_RETURN_TICKS) {
            state.finishSmoothReturn();
        } else {
            state.setCurrent(next, state.currentProvider);
        }
    }

    private static Rotation step(RotationTarget plan, Rotation from, Rotation to) {
        return plan.processor != null ? plan.processor.process(plan, from, to) : to;
    }
}
