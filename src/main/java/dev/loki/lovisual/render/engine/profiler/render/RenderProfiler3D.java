package dev.loki.lovisual.render.engine.profiler.render;

import net.minecraft.util.profiling.Profiler;

/**
 * Sections of the mod's world rendering (one a module, for instance) in the game's profiler, under
 * "lovisual_3d".
 */
public final class RenderProfiler3D {
    private RenderProfiler3D() {
    }

    public static Section section(String name) {
        Profiler.get().push("lovisual_3d:" + name);
        return new Section();
    }

    public static Section section(String prefix, String name) {
        return section(prefix + name);
    }

    /** Closes the section it opened. */
    public static final class Section extends RenderProfiler2D.Section {
        private Section() {
        }
    }
}
