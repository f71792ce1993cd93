package dev.loki.lovisual.render.engine.rhi.scissor;

import java.util.ArrayDeque;

/**
 * A process-wide stack of scissor rectangles in framebuffer pixels. Each pushed rectangle is cut
 * to the one below it, so nested scissors never draw outside their parent; render passes clip
 * to the top rectangle.
 */
public final class GlobalScissorState {
    private static final ArrayDeque<int[]> STACK = new ArrayDeque<>();

    private GlobalScissorState() {
    }

    public static void push(int x, int y, int width, int height) {
        int[] parent = STACK.peek();
        int x0 = x, y0 = y, x1 = x + width, y1 = y + height;
        if (parent != null) {
            x0 = Math.max(x0, parent[0]);
            y0 = Math.max(y0, parent[1]);
            x1 = Math.min(x1, parent[0] + parent[2]);
            y1 = Math.min(y1, parent[1] + parent[3]);
        }
        STACK.push(new int[]{x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0)});
    }

    public static void pop() {
        if (STACK.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        STACK.pop();
    }

    /** The rectangle passes clip to as {x, y, width, height}, or null when none is pushed. */
    public static int[] current() {
        int[] top = STACK.peek();
        return top == null ? null : top.clone();
    }
}
