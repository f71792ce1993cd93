package dev.loki.lovisual;

import dev.loki.lovisual.util.logging.DebugLog;
import dev.loki.lovisual.util.resources.RenderResourceReadiness;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Handles logic that is being executed only under certain conditions.
 */
public enum Lifecycle {
    /**
     * Has no constants, so it can never be instantiated and only holds the static lifecycle state.
     */
    ;

    private enum State {
        INIT, ACTIVE, SHUTDOWN
    }

    private static final AtomicReference<State> STATE = new AtomicReference<>(State.INIT);

    /**
     * Moves the lifecycle out of {@link State#INIT}.
     * Safe against repeated invocation; only the first wins.
     */
    public static void activate() {
        // Succeeds only from INIT, so calling this after shutdown leaves the state at SHUTDOWN.
        if (STATE.compareAndSet(State.INIT, State.ACTIVE)) {
            DebugLog.info("Lifecycle: INIT -> ACTIVE");
        }
    }

    /**
     * Marks the client as shutting down. No render work may be dispatched after
     * this point, even if the underlying resources are technically still present.
     * Safe against repeated invocation.
     */
    public static void shutdown() {
        // Shutdown is allowed from any state, including INIT, and is terminal.
        if (STATE.getAndSet(State.SHUTDOWN) != State.SHUTDOWN) {
            DebugLog.info("Lifecycle: -> SHUTDOWN");
        }
    }

    public static boolean isActive() {
        return STATE.get() == State.ACTIVE;
    }

    /**
     * Both conditions are needed, because an active lifecycle can still have resources that are
     * not ready.
     */
    public static boolean canRunRender() {
        return isActive() && RenderResourceReadiness.isReady();
    }

    public static boolean canRunHud() {
        // HUD and shader bridge share the render gate.
        return canRunRender();
    }

    public static boolean canRunShaderBridge() {
        return canRunRender();
    }
}
