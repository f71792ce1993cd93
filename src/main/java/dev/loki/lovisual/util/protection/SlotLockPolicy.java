/*
 * Hotbar slot locks are stored as a map from "slot1" to "slot9" onto flags, and a drop from the
 * selected slot is refused only when that slot is locked.
 */
package dev.loki.lovisual.util.protection;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SlotLockPolicy {
    public static final int HOTBAR_SIZE = 9;

    private SlotLockPolicy() {}

    public static Map<String, Boolean> defaultSlotStates() {
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (int i = 0; i < HOTBAR_SIZE; i++) {
            out.put(slotKey(i), false);
        }
        return out;
    }

    public static String slotKey(int hotbarSlot) {
        // Keys are one-based, so hotbar index 0 maps to "slot1".
        return "slot" + (hotbarSlot + 1);
    }

    public static boolean isSlotLocked(Map<String, Boolean> slotStates, int hotbarSlot) {
        // A missing map, a missing entry or an out-of-range slot all count as unlocked.
        if (slotStates == null || slotStates.isEmpty()) return false;
        if (hotbarSlot < 0 || hotbarSlot >= HOTBAR_SIZE) return false;
        Boolean locked = slotStates.get(slotKey(hotbarSlot));
        return locked != null && locked;
    }

    public static boolean isDropBlocked(
            Map<String, Boolean> slotStates,
            int selectedSlot,
            boolean playersNearby,
            boolean onlyNearby
    ) {
        if (!isSlotLocked(slotStates, selectedSlot)) return false;
        // With onlyNearby set, a locked slot blocks drops only while players are nearby; otherwise
        // it always blocks.
        return !onlyNearby || playersNearby;
    }
}
