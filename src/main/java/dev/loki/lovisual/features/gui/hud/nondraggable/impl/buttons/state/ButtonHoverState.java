/*
 * Animates a per-widget hover amount between 0 and 1 and remembers where the pointer last was
 * while hovered. State lives in weak maps keyed by the widget, so entries can disappear once a
 * widget is no longer referenced elsewhere. Each frame, updateHover records the time and, if
 * hovered, the pointer; it then eases the stored value. The readers (currentHover, mouseX, mouseY)
 * return what the last update left, and clear or clearAll reset it.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.buttons.state;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.util.Util;

public final class ButtonHoverState {
    private static final float HOVER_SPEED_IN = 20.0F;
    private static final float HOVER_SPEED_OUT = 16.0F;
    private static final Map<AbstractWidget, Float> HOVER = new WeakHashMap<>();
    private static final Map<AbstractWidget, Long> LAST_TICK = new WeakHashMap<>();
    private static final Map<AbstractWidget, Float> MOUSE_X = new WeakHashMap<>();
    private static final Map<AbstractWidget, Float> MOUSE_Y = new WeakHashMap<>();

    private ButtonHoverState() {
    }

    public static void clear(AbstractWidget widget) {
        if (widget == null) {
            return;
        }
        HOVER.remove(widget);
        LAST_TICK.remove(widget);
        MOUSE_X.remove(widget);
        MOUSE_Y.remove(widget);
    }

    public static void clearAll() {
        HOVER.clear();
        LAST_TICK.clear();
        MOUSE_X.clear();
        MOUSE_Y.clear();
    }

    public static float updateHover(AbstractWidget widget, boolean hovered) {
        if (widget == null) {
            return 0F;
        }
        // With no pointer given, the widget centre is recorded as the mouse position.
        return updateHover(widget, hovered, widget.getX() + widget.getWidth() * 0.5F, widget.getY() + widget.getHeight() * 0.5F);
    }

    public static float updateHover(AbstractWidget widget, boolean hovered, float mouseX, float mouseY) {
        if (widget == null) {
            return 0F;
        }
        // Только hovered обновляет позицию мыши.
        if (hovered) {
            MOUSE_X.put(widget, mouseX);
            MOUSE_Y.put(widget, mouseY);
        }
        float target = hovered ? 1.0F : 0.0F;
        float current = HOVER.getOrDefault(widget, 0F);
        long now = Util.getMillis();
        // On the first call, last equals now, so dt is 0 and the value stays at 0 for that frame.
        long last = LAST_TICK.getOrDefault(widget, now);
        LAST_TICK.put(widget, now);
        // dt is capped at 50 ms so a long pause cannot snap the value in one step.
        float dt = Math.min(0.05F, (now - last) / 1000.0F);
        float speed = hovered ? HOVER_SPEED_IN : HOVER_SPEED_OUT;
        // Frame-rate independent exponential approach: at speed 20 and dt 0.016, lerp is 1 -
        // exp(-0.32) ≈ 0.274, so hover goes from 0 to about 0.274.
        float lerp = 1.0F - (float) Math.exp(-speed * dt);
        current += (target - current) * lerp;
        HOVER.put(widget, current);
        return current;
    }

    public static float smoothHover(float hover) {
        float h = Math.max(0F, Math.min(1F, hover));
        // Smoothstep 3h² - 2h³: 0.5 stays 0.5, and 0.25 becomes about 0.156.
        return h * h * (3F - 2F * h);
    }

    public static float mouseX(AbstractWidget widget, float fallback) {
        // Returns the fallback until the widget has been hovered; afterwards it keeps the last
        // hovered position even after the pointer leaves.
        return MOUSE_X.getOrDefault(widget, fallback);
    }

    public static float mouseY(AbstractWidget widget, float fallback) {
        return MOUSE_Y.getOrDefault(widget, fallback);
    }

    public static float currentHover(AbstractWidget widget) {
        return HOVER.getOrDefault(widget, 0F);
    }
}
