package dev.loki.lovisual.render.helpers.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.lwjgl.glfw.GLFW;

/**
 * Sets the GLFW cursor shape requested during a frame; the shape is cached so the window is
 * only told about changes.
 */
public final class SystemCursor {
    public enum CursorType {
        ARROW(GLFW.GLFW_ARROW_CURSOR),
        HAND(GLFW.GLFW_HAND_CURSOR),
        MOVE(GLFW.GLFW_CROSSHAIR_CURSOR),
        SCROLL(GLFW.GLFW_VRESIZE_CURSOR);

        private final int shape;

        CursorType(int shape) {
            this.shape = shape;
        }
    }

    private static CursorType current;
    private static boolean requested;

    private SystemCursor() {
    }

    /** Starts a frame: a shape not requested again before endFrame goes back to the arrow. */
    public static void beginFrame(GuiGraphicsExtractor ctx) {
        requested = false;
    }

    public static void endFrame() {
        if (!requested && current != null && current != CursorType.ARROW) set(CursorType.ARROW);
    }

    public static void set(CursorType type) {
        requested = true;
        if (type == current) {
            return;
        }
        current = type;
        Minecraft mc = Minecraft.getInstance();
        long handle = mc == null || mc.getWindow() == null ? 0L : mc.getWindow().handle();
        if (handle != 0L) {
            GLFW.glfwSetCursor(handle, GLFW.glfwCreateStandardCursor(type.shape));
        }
    }

    /** Forgets the cached shape, so the next set applies again. */
    public static void invalidate() {
        current = null;
    }
}
