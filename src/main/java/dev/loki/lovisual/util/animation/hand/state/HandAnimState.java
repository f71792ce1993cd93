package dev.loki.lovisual.util.animation.hand.state;

import dev.loki.lovisual.util.animation.SmoothValue;

/**
 * Top-level hand animation state bundle consumed by the dynamics phases.
 * The join animation and look baseline restart whenever the render context
 * changes (player / level swap).
 *
 * <p>This class does <b>not</b> decide which effects are on or off: that is the
 * caller's (module's) decision. We compose only the building blocks here so the
 * apply-pose stack can pick whichever subset.
 */
public final class HandAnimState {
    /**
     * These thresholds apply to a single frame's change: more than 45° of yaw or 25° of pitch
     * counts as a jump.
     */
    static final float TELEPORT_YAW_DEG = 45f;
    static final float TELEPORT_PITCH_DEG = 25f;
    /**
     * This cap limits only the dt passed to sway; drift and join advance by the full dt.
     */
    static final float MAX_FRAME_DELTA_TICKS = 5f;
    static final float DRIFT_SPEED = 1.8f;
    static final float JOIN_SPEED  = 0.45f;

    private final SwayState sway = new SwayState();
    private final SmoothValue driftMain = new SmoothValue(DRIFT_SPEED);
    private final SmoothValue driftOff  = new SmoothValue(DRIFT_SPEED);

    private final SmoothValue join = new SmoothValue(JOIN_SPEED);

    private float lastYaw = Float.NaN;
    private float lastPitch = Float.NaN;
    private Object lastPlayer;
    private Object lastLevel;

    /**
     * Advance all time-based animation for this frame. Call once per frame.
     *
     * @param player    local player (AbstractClientPlayer) reference; opaque key to detect changes.
     * @param level     {@link net.minecraft.client.multiplayer.ClientLevel}; opaque key.
     * @param yaw       camera yaw in degrees (ViewYRot at partial tick).
     * @param pitch     camera pitch in degrees (ViewXRot at partial tick).
     * @param usingMain true if the local player is currently using the main hand.
     * @param usingOff  true if the local player is currently using the off/other hand.
     * @param deltaTicks dt in ticks (from TickDelta.fixedDeltaTicks()).
     */
    public void beginFrame(Object player, Object level,
                           float yaw, float pitch,
                           boolean usingMain, boolean usingOff,
                           float deltaTicks) {
        // A null player clears all state and advances nothing.
        if (player == null) { reset(); return; }

        // Compared by identity. A new player or level object restarts the join animation and drops
        // the look baseline.
        if (player != lastPlayer || level != lastLevel) {
            lastPlayer = player;
            lastLevel = level;
            join.setInstant(false);
            // reset look baseline so we do not register a giant lag on the first frame
            lastYaw = Float.NaN;
            lastPitch = Float.NaN;
        }

        final float dt = SwayState.sanitize(deltaTicks);
        // The first frame after a reset or swap only records the baseline. Sway, drift and join do
        // not advance on it.
        if (Float.isNaN(lastYaw)) {
            lastYaw = yaw;
            lastPitch = pitch;
            return;
        }

        // Yaw is wrapped so that turning from 179° to -179° reads as +2°, not -358°. Pitch is not
        // wrapped.
        final float dYaw = SwayState.wrapDegrees(yaw - lastYaw);
        final float dPit = pitch - lastPitch;
        // The baseline moves even on a jump, so the next frame's delta is measured from the new
        // view.
        lastYaw = yaw;
        lastPitch = pitch;

        // Large look jumps (e.g. teleports) reset the sway instead of feeding it.
        final boolean lookJump = Math.abs(dYaw) > TELEPORT_YAW_DEG
                || Math.abs(dPit) > TELEPORT_PITCH_DEG;

        // With a dt of 0 (including NaN or infinite input after sanitizing), only the look
        // baseline updates this frame.
        if (dt > 0f) {
            if (lookJump) sway.reset();
            else sway.update(dYaw, dPit, Math.min(dt, MAX_FRAME_DELTA_TICKS));

            driftMain.setTarget(usingMain);
            driftMain.update(dt);
            driftOff.setTarget(usingOff);
            driftOff.update(dt);

            join.setTarget(true);
            join.update(dt);
        }
    }

    /** Force reset everything. */
    public void reset() {
        sway.reset();
        driftMain.setInstant(false);
        driftOff.setInstant(false);
        join.setInstant(false);
        lastYaw = Float.NaN;
        lastPitch = Float.NaN;
        lastPlayer = null;
        lastLevel = null;
    }

    // ---- Readers ----
    public SwayState sway()            { return sway; }
    public float drift(boolean mainHand)       { return (mainHand ? driftMain : driftOff).value(); }
    public float joinProgress()            { return join.value(); }
}
