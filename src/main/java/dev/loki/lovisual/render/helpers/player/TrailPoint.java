package dev.loki.lovisual.render.helpers.player;

import dev.loki.lovisual.util.time.GameClock;

import net.minecraft.world.phys.Vec3;

/**
 * One recorded segment of an entity's movement trail: the previous and the current position, a
 * colour and a lifetime over which it fades out.
 */
public class TrailPoint {
    private final Vec3 from;
    private final Vec3 to;
    private final int color;
    private final long bornMs;
    private final long lifeMs;

    public TrailPoint(Vec3 from, Vec3 to, int color, long lifeMs) {
        this.from = from;
        this.to = to;
        this.color = color;
        this.bornMs = GameClock.millis();
        this.lifeMs = Math.max(1L, lifeMs);
    }

    /** 1 when fresh, falling linearly to 0 at the end of its life. */
    public float animation(float tickDelta) {
        return Math.max(0.0f, 1.0f - (GameClock.millis() - bornMs) / (float) lifeMs);
    }

    public int color() {
        return color;
    }

    public Vec3 from() {
        return from;
    }

    public Vec3 to() {
        return to;
    }

    public Vec3 interpolate(float tickDelta) {
        return from.lerp(to, tickDelta);
    }
}
