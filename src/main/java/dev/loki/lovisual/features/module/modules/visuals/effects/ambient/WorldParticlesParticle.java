/*
 * Holds one particle's position, rotation and timing. tick moves position and rotation by fixed
 * per-tick amounts chosen at construction and keeps the previous values, so interpolatePos and
 * interpolateRotation can blend between ticks by the frame's tickDelta. Age is counted in
 * GameClock milliseconds from construction, and isDead, the alpha curves and funnelScale all
 * derive from it rather than from tick counts.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.util.time.GameClock;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.phys.Vec3;

/**
 * One ambient particle: it drifts and tumbles slowly, fades in over the first 15 % of its life
 * and out over the last 25 %.
 */
final class WorldParticlesParticle {
    private double x, y, z, px, py, pz;
    private final double vx, vy, vz;
    private double rx, ry, rz, prx, pry, prz;
    private final double spinX, spinY, spinZ;
    private final float size;
    private final long bornMs;
    private final long lifeMs;
    private final float visualPhase;
    private final float distortionSpin;
    private final float eyeSpin;

    WorldParticlesParticle(Vec3 pos, float size, long lifeMs) {
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        this.x = px = pos.x;
        this.y = py = pos.y;
        this.z = pz = pos.z;
        this.vx = (rnd.nextDouble() - 0.5) * 0.03;
        // The vertical drift leans upward: (r - 0.3) * 0.02 ranges from -0.006 to 0.014 per tick.
        this.vy = (rnd.nextDouble() - 0.3) * 0.02;
        this.vz = (rnd.nextDouble() - 0.5) * 0.03;
        this.spinX = (rnd.nextDouble() - 0.5) * 0.1;
        this.spinY = (rnd.nextDouble() - 0.5) * 0.1;
        this.spinZ = (rnd.nextDouble() - 0.5) * 0.1;
        // Each particle's size is 70–130 % of the setting.
        this.size = size * (0.7f + rnd.nextFloat() * 0.6f);
        this.bornMs = GameClock.millis();
        this.lifeMs = lifeMs;
        this.visualPhase = rnd.nextFloat() * (float) (Math.PI * 2);
        this.distortionSpin = 0.4f + rnd.nextFloat() * 0.8f;
        // eyeSpin always lies between -0.9 and -0.3, while distortionSpin lies between 0.4 and
        // 1.2.
        this.eyeSpin = -0.3f - rnd.nextFloat() * 0.6f;
    }

    /** One game tick of drift and tumble. */
    void tick() {
        // The previous values are saved before stepping, because interpolation needs both the old
        // and new state.
        px = x;
        py = y;
        pz = z;
        prx = rx;
        pry = ry;
        prz = rz;
        x += vx;
        y += vy;
        z += vz;
        rx += spinX;
        ry += spinY;
        rz += spinZ;
    }

    boolean isDead() {
        return ageMs() >= lifeMs;
    }

    float size() {
        return size;
    }

    float alpha() {
        float t = lifeProgress();
        // The smaller of two ramps, clamped to 0–1: at progress 0.075 the fade-in gives 0.5, at
        // 0.9 the fade-out gives 0.4, and between 0.15 and 0.75 both exceed 1 so the clamp holds
        // 1.
        return Math.max(0.0f, Math.min(1.0f, Math.min(t / 0.15f, (1.0f - t) / 0.25f)));
    }

    /** The funnel fades in more slowly (first 30 %) and out over the last 20 %. */
    float funnelAlpha() {
        float t = lifeProgress();
        return Math.max(0.0f, Math.min(1.0f, Math.min(t / 0.3f, (1.0f - t) / 0.2f)));
    }

    /** The funnel opens from 60 % to full size over the first half of its life. */
    float funnelScale() {
        // At progress 0.25 this gives 0.6 + 0.4 × 0.5 = 0.8.
        return 0.6f + 0.4f * Math.min(1.0f, lifeProgress() * 2.0f);
    }

    Vec3 interpolatePos(float tickDelta) {
        return new Vec3(px + (x - px) * tickDelta, py + (y - py) * tickDelta, pz + (z - pz) * tickDelta);
    }

    Vec3 interpolateRotation(float tickDelta) {
        return new Vec3(prx + (rx - prx) * tickDelta, pry + (ry - pry) * tickDelta, prz + (rz - prz) * tickDelta);
    }

    long ageMs() {
        return GameClock.millis() - bornMs;
    }

    float lifeProgress() {
        // Capped at 1 so the curves stay in range past the end of life; age 3000 of a 6000 ms life
        // gives 0.5.
        return Math.min(1.0f, ageMs() / (float) lifeMs);
    }

    float visualPhase() {
        return visualPhase;
    }

    float distortionSpin() {
        return distortionSpin;
    }

    float eyeSpin() {
        return eyeSpin;
    }
}
