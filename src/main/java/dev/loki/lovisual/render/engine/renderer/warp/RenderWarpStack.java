package dev.loki.lovisual.render.engine.renderer.warp;

import java.util.ArrayDeque;

/**
 * The stack of active UI warps; the top one applies. Pushing null pushes the identity, so a scope
 * is returned either way and closing it restores the warp below.
 */
public final class RenderWarpStack {
    private static final ArrayDeque<RenderWarp> STACK = new ArrayDeque<>();

    private RenderWarpStack() {
    }

    /** The warp on top, or the inactive identity when none is pushed. */
    public static RenderWarp current() {
        RenderWarp top = STACK.peek();
        return top != null ? top : RenderWarp.IDENTITY;
    }

    public static Scope push(RenderWarp warp) {
        STACK.push(warp != null ? warp : RenderWarp.IDENTITY);
        return new Scope();
    }

    /** Pops the warp pushed with it; closing twice pops once. */
    public static final class Scope implements AutoCloseable {
        private boolean closed;

        private Scope() {
        }

        @Override
        public void close() {
            if (closed) return;
            closed = true;
            STACK.poll();
        }
    }
}
