package dev.loki.lovisual.features.module.modules.combat.targetesp.state;

import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks which entity ESP draws and its fade-in/fade-out alpha.
 */
public final class TargetEspTracker {

    private static final float TICK_DT = 0.05f;
    private static final float SNAP_EPSILON = 0.02f;

    private LivingEntity renderTarget;
    private float alpha;

    public LivingEntity renderTarget() {
        return renderTarget;
    }

    public float alpha() {
        return alpha;
    }

    public boolean isVisible() {
        return renderTarget != null && alpha > 0.001f;
    }

    public void reset() {
        renderTarget = null;
        alpha = 0.0f;
    }

    /**
     * Advances the tracked target toward {@code next} (fading alpha to 0 when null). Returns
     * {@code true} when the target switches, or once when it is dropped after fading out.
     */
    public boolean update(LivingEntity next, float animationSpeed) {
        // dt is floored at one 20 Hz tick, so a zero or tiny frame delta still moves the fade
        // forward.
        float dt = Math.max(AnimationUtility.deltaTime(), TICK_DT);
        if (next == null) {
            alpha = approach(0.0f, dt, animationSpeed);
            // The target stays set while it fades out so it can still be drawn. It is cleared only
            // once alpha reaches 0.
            if (alpha > 0.0f) return false;
            boolean had = renderTarget != null;
            renderTarget = null;
            return had;
        }

        // Switching directly to another entity shows it at full alpha instead of fading in again.
        boolean switched = renderTarget != null && renderTarget != next;
        renderTarget = next;
        alpha = switched ? 1.0f : approach(1.0f, dt, animationSpeed);
        return switched;
    }

    private float approach(float to, float dt, float speed) {
        // Snapping within 0.02 of the goal lets the fade finish exactly at 0 or 1, which the alpha
        // > 0 check in update depends on.
        return AnimationUtility.snap(AnimationUtility.approach(alpha, to, dt, speed), to, SNAP_EPSILON);
    }
}
