package dev.loki.lovisual.render.engine.profiler.render;

import net.minecraft.util.profiling.Profiler;

/**
 * Sections of the mod's GUI rendering (one a module, for instance) in the game's profiler, under
 * "lovisual_2d".
 */
public final class RenderProfiler2D {
    private RenderProfiler2D() {
    }

    public static Section section(String name) {
        Profiler.get().push("lovisual_2d:" + name);
        return new Section();
    }

    public static Section section(String prefix, String name) {
        return section(prefix + name);
    }

    /** Closes the section it opened. */
    public static class Section implements AutoCloseable {
        private boolean closed;

        Section() {
        }

        @Override
        public void close() {
            if (closed) return;
            closed = true;
            Profiler.get().pop();
        }
    }
}
