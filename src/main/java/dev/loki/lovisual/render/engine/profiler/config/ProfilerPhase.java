package dev.loki.lovisual.render.engine.profiler.config;

import net.minecraft.util.profiling.Profiler;

/**
 * CPU profiler phases of the mod's rendering, as nested sections of the game's profiler (so they
 * show under the game's own profiling). With profiling off the game's profiler ignores them.
 */
public final class ProfilerPhase {
    private ProfilerPhase() {
    }

    public static Scope scope(String name) {
        Profiler.get().push(name);
        return new Scope();
    }

    /** A section named by a prefix and a name, e.g. "2d:module:" + a module id. */
    public static Scope scope(String prefix, String name) {
        return scope(prefix + name);
    }

    /** Closes the section it opened. */
    public static final class Scope implements AutoCloseable {
        private boolean closed;

        private Scope() {
        }

        @Override
        public void close() {
            if (closed) return;
            closed = true;
            Profiler.get().pop();
        }
    }
}
