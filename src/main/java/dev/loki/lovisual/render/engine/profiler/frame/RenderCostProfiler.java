package dev.loki.lovisual.render.engine.profiler.frame;

import net.minecraft.util.profiling.Profiler;

/**
 * Sections of GUI item rendering in the game's profiler, under "lovisual_items".
 */
public final class RenderCostProfiler {
    private RenderCostProfiler() {
    }

    public static Scope itemRender(String label) {
        Profiler.get().push("lovisual_items:" + label);
        return new Scope();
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
