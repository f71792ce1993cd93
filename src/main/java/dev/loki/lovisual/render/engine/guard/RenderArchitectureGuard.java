package dev.loki.lovisual.render.engine.guard;

import dev.loki.lovisual.util.logging.DebugLog;

/**
 * Reports use of a legacy render path. With {@code -Dlovisual.render.strict=true} the use fails;
 * otherwise it is logged once per path and caller.
 */
public final class RenderArchitectureGuard {
    private static final boolean STRICT = Boolean.getBoolean("lovisual.render.strict");

    private RenderArchitectureGuard() {
    }

    public static void requireAllowed(LegacyRenderPath path, String caller) {
        if (STRICT) {
            throw new IllegalStateException("Legacy render path " + path + " used by " + caller);
        }
        DebugLog.warnOnce("legacy-path:" + path + ":" + caller, "Legacy render path %s used by %s", path, caller);
    }
}
