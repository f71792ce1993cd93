package dev.loki.lovisual.features.gui.hud.nondraggable.impl.hotbar;

import net.minecraft.util.Util;

/**
 * Slides the selection frame towards the selected slot and lifts the item under it.
 */
final class HotbarSelection {
    /** How fast the frame closes the gap, per second (exponential easing). */
    private static final float SPEED = 18f;
    private static final float LIFT = 2f;

    private static float visualSlot = -1f;
    private static long lastMs;

    private HotbarSelection() {
    }

    record Frame(float visualSlot) {
    }

    /** Moves the frame by the time since the last call; the first call snaps to the slot. */
    static Frame update(int selectedSlot) {
        long now = Util.getMillis();
        if (visualSlot < 0f) {
            visualSlot = selectedSlot;
        } else {
            float dt = Math.max(0f, (now - lastMs) / 1000f);
            visualSlot += (selectedSlot - visualSlot) * (1f - (float) Math.exp(-SPEED * dt));
            if (Math.abs(selectedSlot - visualSlot) < 0.001f) visualSlot = selectedSlot;
        }
        lastMs = now;
        return new Frame(visualSlot);
    }

    /** 2 units up for the slot under the frame, less as the frame moves away, 0 a slot away or more. */
    static float animatedItemYOffset(int slot, Frame frame) {
        float closeness = Math.max(0f, 1f - Math.abs(frame.visualSlot() - slot));
        return 2f - LIFT * closeness;
    }
}
