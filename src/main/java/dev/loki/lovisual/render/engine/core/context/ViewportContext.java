package dev.loki.lovisual.render.engine.core.context;

import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;

import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix4f;

/**
 * The space 2D drawing is in: GUI-scaled units (the default), framebuffer pixels, or the HUD's
 * virtual units. A viewport is its scale (framebuffer pixels per unit) and size in units; begin
 * switches the 2D projection to one and end returns to the one before, so scopes nest. An instance
 * is a snapshot that deferred draws restore.
 */
public final class ViewportContext {
    private static final ArrayDeque<ViewportContext> STACK = new ArrayDeque<>();

    private final float scale;
    private final float width;
    private final float height;

    private ViewportContext(float scale) {
        var window = Minecraft.getInstance().getWindow();
        this.scale = scale;
        this.width = window.getWidth() / scale;
        this.height = window.getHeight() / scale;
    }

    /** Framebuffer pixels per GUI unit. */
    public static float getScaleFactor() {
        return Minecraft.getInstance().getWindow().getGuiScale();
    }

    /** Framebuffer pixels per unit of the current viewport. */
    public static float getUiScale() {
        ViewportContext top = STACK.peek();
        return top != null ? top.scale : getScaleFactor();
    }

    public static void beginScaled(GuiGraphicsExtractor ctx) {
        push(new ViewportContext(getScaleFactor()));
    }

    public static void beginUnscaled(GuiGraphicsExtractor ctx) {
        push(new ViewportContext(1f));
    }

    /** Begins the HUD's virtual space (see {@link HudScale}). */
    public static void beginUnscaledLogical(GuiGraphicsExtractor ctx) {
        var window = Minecraft.getInstance().getWindow();
        push(new ViewportContext(HudScale.scale(window.getWidth(), window.getHeight())));
    }

    /** Returns to the viewport before the matching begin. */
    public static void end(GuiGraphicsExtractor ctx) {
        if (!STACK.isEmpty()) STACK.pop();
        apply(STACK.isEmpty() ? new ViewportContext(getScaleFactor()) : STACK.peek());
    }

    /** Sets a framebuffer-pixel projection without changing the viewport stack. */
    public static void unscaledProjection() {
        apply(new ViewportContext(1f));
    }

    /** Sets the current viewport's projection again (GUI-scaled outside every scope). */
    public static void scaledProjection() {
        apply(STACK.isEmpty() ? new ViewportContext(getScaleFactor()) : STACK.peek());
    }

    /** A snapshot of the current viewport, for a deferred draw. */
    public static ViewportContext snapshot() {
        ViewportContext top = STACK.peek();
        return top != null ? top : new ViewportContext(getScaleFactor());
    }

    /** Makes a snapshot current again, for a deferred draw. */
    public void restore() {
        apply(this);
    }

    private static void push(ViewportContext viewport) {
        STACK.push(viewport);
        apply(viewport);
    }

    /** Origin top left, y down, one unit = scale framebuffer pixels. */
    private static void apply(ViewportContext viewport) {
        MeshRenderer.setProjection(new Matrix4f().setOrtho(0f, viewport.width, viewport.height, 0f, -1000f, 1000f));
    }
}
