package dev.loki.lovisual.render.engine.core.frame;

/**
 * Marks a render phase as current for its lifetime and restores the previous phase on close.
 */
public final class RenderPhaseScope implements AutoCloseable {
    private static RenderPhase current = RenderPhase.NONE;

    private final RenderPhase previous;
    private boolean closed;

    public RenderPhaseScope(RenderPhase phase) {
        this.previous = current;
        current = phase;
    }

    /** The phase of the innermost open scope, NONE outside every scope. */
    public static RenderPhase current() {
        return current;
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        current = previous;
    }
}
