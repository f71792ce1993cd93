package dev.loki.lovisual.features.gui.clickgui.settings.render;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The surface and scale the setting widgets are drawn on, kept as a per-thread stack so nested
 * surfaces restore the outer one when their scope closes.
 */
public final class SettingRenderContext {
    private static final ThreadLocal<Deque<SettingRenderContext>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    private final SettingRenderSurface surface;
    private final float scale;

    private SettingRenderContext(SettingRenderSurface surface, float scale) {
        this.surface = surface;
        this.scale = scale;
    }

    public static Scope push(SettingRenderSurface surface, float scale) {
        STACK.get().push(new SettingRenderContext(surface, scale));
        return new Scope();
    }

    /** The innermost surface; settings pages when none was pushed. */
    public static SettingRenderSurface surface() {
        SettingRenderContext top = STACK.get().peek();
        return top == null ? SettingRenderSurface.SETTINGS : top.surface;
    }

    public static final class Scope implements AutoCloseable {
        private boolean closed;

        private Scope() {
        }

        @Override
        public void close() {
            if (closed) return;
            closed = true;
            STACK.get().poll();
        }
    }
}
