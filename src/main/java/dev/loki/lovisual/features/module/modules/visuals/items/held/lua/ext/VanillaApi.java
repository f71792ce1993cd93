package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext;

import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api.LuaTables;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

/** `vanilla.*` — per-hand flags to cancel the vanilla equip / swing
 *  animation — and `camera.*`, the camera-offset values. Camera offsets
 *  auto-expire shortly after the last write, so a script that wants them
 *  must keep re-setting them. */
public final class VanillaApi {

    /** How long a camera offset written by a script stays live if the
     *  script stops refreshing it. */
    private static final long CAM_TTL_MS = 150;

    /**
     * Index 0 is the main hand, 1 the off hand.
     */
    private final boolean[] cancelEquip = new boolean[2]; // [mainHand, offHand]
    private final boolean[] cancelSwing = new boolean[2];
    /** Camera values: [rot 1, rot 2, pos 1, pos 2, pos 3]. */
    private final float[] cam = new float[5];
    private long camStamp;
    /** Hand currently being processed — set by begin(), read by the flag setters. */
    private int current;

    /**
     * Clears this hand's flags on every pass, so a script must set them again each time for them
     * to hold.
     */
    public void begin(boolean mainHand) {
        current = mainHand ? 0 : 1;
        cancelEquip[current] = false;
        cancelSwing[current] = false;
    }

    public boolean cancelEquip(boolean mainHand) { return cancelEquip[mainHand ? 0 : 1]; }

    public boolean cancelSwing(boolean mainHand) { return cancelSwing[mainHand ? 0 : 1]; }

    /** Current camera offsets, or null once they've expired. */
    public float[] cameraOffset() {
        // Returns the live array, not a copy. Before any write camStamp is 0, so this returns
        // null.
        return System.currentTimeMillis() - camStamp > CAM_TTL_MS ? null : cam;
    }

    public LuaTable vanillaTable() {
        LuaTable t = new LuaTable();
        // Called as methods: arg(1) is the receiver table, arg(2) the value.
        LuaTables.put(t, "cancelEquip", args -> flag(cancelEquip, args.arg(2).toboolean()));
        LuaTables.put(t, "cancelSwing", args -> flag(cancelSwing, args.arg(2).toboolean()));
        return t;
    }

    public LuaTable cameraTable() {
        LuaTable t = new LuaTable();
        LuaTables.put(t, "setCamRot",
                args -> cam(0, args.arg(2).optdouble(0), args.arg(3).optdouble(0)));
        LuaTables.put(t, "setCamPos", args -> {
            cam(2, args.arg(2).optdouble(0), args.arg(3).optdouble(0));
            // The third position value is stored directly. The cam() call just above already
            // refreshed the expiry stamp.
            cam[4] = (float) args.arg(4).optdouble(0);
            return LuaValue.NIL;
        });
        return t;
    }

    /** `instance:cancelEquip(bool)` → cancelEquip consumer reads
     *  arg(1)=instance table, arg(2)=value. */
    private LuaValue flag(boolean[] arr, boolean value) {
        // Writes to the hand chosen by the last begin(); before any begin() that is the main hand.
        arr[current] = value;
        return LuaValue.NIL;
    }

    /** Stores two camera values starting at {@code at} and refreshes the
     *  expiry stamp. */
    private LuaValue cam(int at, double first, double second) {
        // Writing any pair refreshes the stamp for all five values, so stale values in the other
        // slots become live again.
        cam[at] = (float) first;
        cam[at + 1] = (float) second;
        camStamp = System.currentTimeMillis();
        return LuaValue.NIL;
    }
}
