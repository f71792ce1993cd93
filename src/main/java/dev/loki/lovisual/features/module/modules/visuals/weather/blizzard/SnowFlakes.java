/*
 * Holds up to 12,000 snowflakes as parallel arrays, with live flakes in indices below count, and
 * provides static helpers for smoothing, flake counts and a time-varying wind. update first tops
 * the population up to the target by spawning in a disc around the camera, then moves each flake
 * by wind, its own wobble and its fall speed, and respawns or removes flakes that reach the
 * ground, leave the recycle radius or rise too high. Each flake caches the ground height of its
 * block column and looks it up again only when it crosses into a new column. The random generator
 * starts from a fixed seed, so spawn patterns repeat unless reseed is called.
 */
package dev.loki.lovisual.features.module.modules.visuals.weather.blizzard;

import java.util.Random;

final class SnowFlakes {

    static final int MAX_FLAKES = 12_000;

    static final float FALL_SPEED = 1.6f;

    static final float AREA_FACTOR = 9f;

    static final double SPAWN_CEILING = 8.0;
    static final double SPAWN_FLOOR_MARGIN = 6.0;
    static final double RECYCLE_MARGIN = 1.25;

    static final double RECYCLE_HEIGHT = 16.0;

    static final int SPAWN_ATTEMPTS = 3;

    static final float WIND_SPEED_MAX = 16f;

    static final float TURBULENCE_AMPLITUDE = 1.1f;

    static final float RISE_PER_SECOND = 0.45f;
    static final float FALL_PER_SECOND = 0.60f;
    static final float EXPOSURE_PER_SECOND = 1.4f;

    @FunctionalInterface
    interface Ground {

        float height(int x, int z);
    }

    record Wind(double x, double y, double z) {
        static final Wind ZERO = new Wind(0, 0, 0);
    }

    final double[] x = new double[MAX_FLAKES];
    final double[] y = new double[MAX_FLAKES];
    final double[] z = new double[MAX_FLAKES];
    final float[] vx = new float[MAX_FLAKES];
    final float[] vy = new float[MAX_FLAKES];
    final float[] vz = new float[MAX_FLAKES];
    /**
     * Per-flake multiplier on FALL_SPEED, set to 0.6..1.5 at spawn; size runs 0.55..1.45, alpha
     * 0.45..1.0 and rate 1.2..3.4.
     */
    final float[] fall = new float[MAX_FLAKES];
    final float[] size = new float[MAX_FLAKES];
    final float[] alpha = new float[MAX_FLAKES];
    final float[] phase = new float[MAX_FLAKES];
    final float[] rate = new float[MAX_FLAKES];
    /**
     * Seconds since spawn; the renderer uses it to fade flakes in.
     */
    final float[] age = new float[MAX_FLAKES];

    /**
     * Cached ground height and the block column it was read from, kept per flake.
     */
    private final float[] ground = new float[MAX_FLAKES];
    private final int[] columnX = new int[MAX_FLAKES];
    private final int[] columnZ = new int[MAX_FLAKES];

    int count;
    private final Random random = new Random(1L);

    void clear() {
        count = 0;
    }

    void reseed(long seed) {
        random.setSeed(seed);
    }

    /**
     * Moves toward the target by at most perSecond*dt and snaps onto it when within one step, so
     * it never overshoots: from 0 toward 1 at 1.4/s with dt 0.1 it gives 0.14.
     */
    static float approach(float current, float target, float perSecond, float dt) {
        float step = perSecond * dt;
        if (Math.abs(target - current) <= step) return target;
        return current + (target > current ? step : -step);
    }

    static float ramp(float current, float target, float dt) {
        // Rises at 0.45 per second and falls at 0.6, so going from 0 to 0.85 takes about 1.9 s.
        return approach(current, target, target > current ? RISE_PER_SECOND : FALL_PER_SECOND, dt);
    }

    static float exposureTarget(double camY, float groundHeight) {
        return camY < groundHeight ? 0f : 1f;
    }

    static float targetStrength(float intensity, boolean onlyInSnowfall, float rainLevel,
                                boolean snowBiome) {
        // With the snowfall-only option off, the storm runs at full intensity in any weather.
        if (!onlyInSnowfall) return intensity;
        if (rainLevel <= 0.02f || !snowBiome) return 0f;
        // Example: rain 0.5 and intensity 0.85 give 0.425.
        return Math.max(0f, Math.min(1f, rainLevel)) * intensity;
    }

    static int targetCount(float radius, float density, float strength) {
        if (radius <= 0f || density <= 0f || strength <= 0f) return 0;
        // Example: radius 12, density 1, strength 0.85 gives about 3460 flakes; radius 24, density
        // 3, strength 1 gives about 48,900, which is capped at 12,000.
        double raw = Math.PI * radius * radius * AREA_FACTOR
                * density * strength;
        return (int) Math.min(MAX_FLAKES, raw);
    }

    static Wind wind(double seconds, float windPower, float strength) {
        if (strength <= 0f || windPower <= 0f) return Wind.ZERO;
        // The direction drifts at 0.02 rad/s with a swing of ±0.35 rad, and the gust factor stays
        // between 0.5 and 1.5, so the horizontal speed reaches at most 24 blocks/s.
        double angle = seconds * 0.02 + Math.sin(seconds * 0.9 * 0.5) * 0.35;
        double gust = 1.0 + Math.sin(seconds * 0.9) * 0.35 + Math.sin(seconds * 2.3) * 0.15;
        double speed = windPower * WIND_SPEED_MAX * gust * strength;
        return new Wind(Math.cos(angle) * speed,
                Math.sin(seconds * 2.3) * speed * 0.12,
                Math.sin(angle) * speed);
    }

    static float turbulence(float setting) {
        return Math.max(0f, setting) * TURBULENCE_AMPLITUDE;
    }

    void update(float dt, double camX, double camY, double camZ, float radius,
                Wind wind, float turbulence, int target, double seconds, Ground ground) {
        // A dt of 0, as on the first frame after a reset, skips the whole update, spawning
        // included.
        if (dt <= 0f || target < 0) return;
        target = Math.min(target, MAX_FLAKES);
        if (count > target) count = target;

        // Top-up stops at the first failed spawn, so the count can stay below the target until a
        // later frame.
        while (count < target && respawn(count, camX, camY, camZ, radius, wind, ground)) {
            count++;
        }

        double recycle = radius * RECYCLE_MARGIN;
        double recycleSq = recycle * recycle;

        // The loop runs backward because remove moves the last flake into slot i, and that flake
        // has already been processed this frame.
        for (int i = count - 1; i >= 0; i--) {
            float wobbleX = (float) Math.sin(seconds * rate[i] + phase[i]) * turbulence;
            // The z wobble uses a different rate and phase factor, so x and z do not sway in step.
            float wobbleZ = (float) Math.cos(seconds * rate[i] * 0.83f + phase[i] * 1.7f) * turbulence;

            float nvx = (float) wind.x() + wobbleX;
            float nvy = (float) wind.y() - FALL_SPEED * fall[i];
            float nvz = (float) wind.z() + wobbleZ;

            double nx = x[i] + nvx * dt;
            double ny = y[i] + nvy * dt;
            double nz = z[i] + nvz * dt;

            int cx = (int) Math.floor(nx);
            int cz = (int) Math.floor(nz);
            if (cx != columnX[i] || cz != columnZ[i]) {
                columnX[i] = cx;
                columnZ[i] = cz;

                this.ground[i] = ground.height(cx, cz);
            }

            double dx = nx - camX;
            double dz = nz - camZ;
            // A flake is lost at or below its cached ground, beyond 1.25 times the radius
            // horizontally, or more than 16 blocks above the camera.
            boolean lost = ny <= this.ground[i]
                    || dx * dx + dz * dz > recycleSq
                    || ny > camY + RECYCLE_HEIGHT;

            if (lost) {
                // A lost flake is respawned in place with age 0; it is removed only if no spawn
                // spot is found.
                if (!respawn(i, camX, camY, camZ, radius, wind, ground)) remove(i);
            } else {
                x[i] = nx;
                y[i] = ny;
                z[i] = nz;
                // The velocity is stored only so that the renderer can orient and stretch the
                // streak.
                vx[i] = nvx;
                vy[i] = nvy;
                vz[i] = nvz;
                age[i] += dt;
            }
        }
    }

    /**
     * Swaps the last flake into slot i, so the order of flakes is not kept.
     */
    private void remove(int i) {
        int last = --count;
        if (i == last) return;
        x[i] = x[last];
        y[i] = y[last];
        z[i] = z[last];
        vx[i] = vx[last];
        vy[i] = vy[last];
        vz[i] = vz[last];
        fall[i] = fall[last];
        size[i] = size[last];
        alpha[i] = alpha[last];
        phase[i] = phase[last];
        rate[i] = rate[last];
        age[i] = age[last];
        ground[i] = ground[last];
        columnX[i] = columnX[last];
        columnZ[i] = columnZ[last];
    }

    private boolean respawn(int i, double camX, double camY, double camZ, float radius,
                            Wind wind, Ground world) {
        for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Taking the square root of a uniform value spreads flakes evenly over the disc area
            // instead of crowding the centre.
            double dist = radius * Math.sqrt(random.nextDouble());
            double px = camX + Math.cos(angle) * dist;
            double pz = camZ + Math.sin(angle) * dist;

            int cx = (int) Math.floor(px);
            int cz = (int) Math.floor(pz);
            float height = world.height(cx, cz);

            double ceiling = camY + SPAWN_CEILING;
            // Flakes spawn between 6 below and 8 above the camera, never under the ground; an
            // attempt is retried when the ground lies at or above the ceiling.
            double floor = Math.max(height, camY - SPAWN_FLOOR_MARGIN);
            if (ceiling <= floor) continue;

            x[i] = px;
            y[i] = floor + random.nextDouble() * (ceiling - floor);
            z[i] = pz;
            fall[i] = 0.6f + random.nextFloat() * 0.9f;
            size[i] = 0.55f + random.nextFloat() * 0.9f;
            alpha[i] = 0.45f + random.nextFloat() * 0.55f;
            phase[i] = random.nextFloat() * (float) (Math.PI * 2.0);
            rate[i] = 1.2f + random.nextFloat() * 2.2f;
            age[i] = 0f;

            // Until its first update the velocity is the horizontal wind plus the base fall speed.
            vx[i] = (float) wind.x();
            vy[i] = -FALL_SPEED;
            vz[i] = (float) wind.z();

            this.ground[i] = height;
            columnX[i] = cx;
            columnZ[i] = cz;
            return true;
        }
        // All three attempts failed, for example under terrain that rises more than 8 blocks above
        // the camera.
        return false;
    }
}
