/*
 * Gives body parts their starting motion, moves them over time and works out how much they fade,
 * with different rules for each Style. launch sets the velocity, spin and timing once. step is
 * then called repeatedly with a small dt and the effect's elapsed time t. alpha maps t to an
 * opacity in 0..1.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits.death;

import java.util.Random;

public final class DeathPhysics {

    public enum Style { SHATTER, ASCEND, EXPLOSION, DISINTEGRATE }

    public static final class Part {
        /**
         * Part state: position, velocity, rotation angles in radians, and spin rate per second for
         * each axis.
         */
        public float x, y, z, vx, vy, vz, rx, ry, rz, wx, wy, wz;
        /**
         * Half extents in blocks. The box spans twice these values.
         */
        public final float hw, hh, hd;

        /**
         * Index into the DeathBody layout, which gives this part's texture region.
         */
        public final int kind;

        /**
         * Seconds before a DISINTEGRATE part starts to rise and fade.
         */
        public float delay;

        /**
         * Random phase in radians that offsets each part's sideways sway in ASCEND.
         */
        public float phase;
        /**
         * Once set, step leaves the part untouched for the rest of the effect.
         */
        boolean resting;

        public Part(int kind, float x, float y, float z, float hw, float hh, float hd) {
            this.kind = kind;
            this.x = x;
            this.y = y;
            this.z = z;
            this.hw = hw;
            this.hh = hh;
            this.hd = hd;
        }

        float radius() {
            // The largest half extent. The floor is raised by this much so the part's center never
            // sinks below it.
            return Math.max(hw, Math.max(hh, hd));
        }
    }

    private static final float GRAVITY = 16.0f;

    private DeathPhysics() {
    }

    public static void launch(Part p, Style style, float power, float spin, float duration,
                              float cx, float cy, float cz, Random r) {
        // Direction from the burst center to the part, with up to ±0.1 of jitter on x and z.
        float dx = p.x - cx + (r.nextFloat() - 0.5f) * 0.2f;
        float dy = p.y - cy;
        float dz = p.z - cz + (r.nextFloat() - 0.5f) * 0.2f;
        // The 0.05 floor keeps the direction finite when a part sits almost on the center.
        float len = Math.max(0.05f, (float) Math.sqrt(dx * dx + dy * dy + dz * dz));
        p.phase = r.nextFloat() * 6.2831853f;

        switch (style) {
            case SHATTER: {
                // Outward speed in [1.5, 3) × power, plus a fixed upward 2.5 × power.
                float k = (1.5f + r.nextFloat() * 1.5f) * power;
                set(p, dx / len * k, 2.5f * power + dy / len * k, dz / len * k, spin * 7.0f, r);
                break;
            }
            case ASCEND:
                set(p, 0, (0.5f + r.nextFloat() * 0.4f) * power, 0, spin * 1.2f, r);
                break;
            case EXPLOSION: {
                // Faster outward speed in [5, 8) × power. The vertical share is cut to 0.6 and a
                // fixed upward 3 × power is added.
                float k = (5.0f + r.nextFloat() * 3.0f) * power;
                set(p, dx / len * k, 3.0f * power + dy / len * k * 0.6f, dz / len * k, spin * 12.0f, r);
                break;
            }
            case DISINTEGRATE:
            default:
                set(p, 0, 0, 0, spin * 0.5f, r);
                p.delay = Math.max(0, (2.0f - p.y) / 2.0f) * duration * 0.45f;
                break;
        }
    }

    private static void set(Part p, float vx, float vy, float vz, float spin, Random r) {
        p.vx = vx;
        p.vy = vy;
        p.vz = vz;
        // Each axis gets a spin rate that is uniform in [-spin, spin).
        p.wx = (r.nextFloat() - 0.5f) * 2.0f * spin;
        p.wy = (r.nextFloat() - 0.5f) * 2.0f * spin;
        p.wz = (r.nextFloat() - 0.5f) * 2.0f * spin;
    }

    public static void step(Part p, Style style, float dt, float t, float groundY, boolean bounce) {
        if (p.resting) {
            return;
        }
        switch (style) {
            case ASCEND: {
                // Sideways sway of up to 0.25 blocks per second on x, while the part climbs at a
                // constant vy.
                p.x += (float) Math.sin(t * 2.0f + p.phase) * 0.25f * dt;
                p.y += p.vy * dt;
                spinStep(p, dt);
                break;
            }
            case DISINTEGRATE: {
                if (t > p.delay) {
                    p.y += 0.6f * dt;
                }
                spinStep(p, dt);
                break;
            }
            case SHATTER:
            case EXPLOSION:
            default:
                ballistic(p, dt, groundY, bounce);
                break;
        }
    }

    private static void ballistic(Part p, float dt, float groundY, boolean bounce) {
        p.vy -= GRAVITY * dt;
        // Drag of 0.985 per 1/60 s, no matter how large dt is. For example, dt = 0.02 gives about
        // 0.982. Vertical speed is not dragged.
        float drag = (float) Math.pow(0.985, dt * 60.0);
        p.vx *= drag;
        p.vz *= drag;

        p.x += p.vx * dt;
        p.y += p.vy * dt;
        p.z += p.vz * dt;
        spinStep(p, dt);

        float floor = groundY + p.radius();
        if (p.y >= floor) {
            return;
        }
        p.y = floor;
        // A part bounces only while its vertical speed is above 1. For example, vy = -6 becomes
        // 2.7 and sideways speed is cut by 20%.
        if (bounce && Math.abs(p.vy) > 1.0f) {
            p.vy = -p.vy * 0.45f;
            p.vx *= 0.8f;
            p.vz *= 0.8f;
            p.wx *= 0.7f;
            p.wy *= 0.7f;
            p.wz *= 0.7f;
        } else {
            // Slower hits stop the part for good, which also ends its spin.
            p.vx = p.vy = p.vz = 0;
            p.wx = p.wy = p.wz = 0;
            p.resting = true;
        }
    }

    private static void spinStep(Part p, float dt) {
        p.rx += p.wx * dt;
        p.ry += p.wy * dt;
        p.rz += p.wz * dt;
    }

    public static float alpha(Part p, Style style, float t, float duration) {
        float a;
        switch (style) {
            case DISINTEGRATE:
                // The fade lasts 35% of the duration and starts at the part's own delay.
                a = 1 - ramp(t, p.delay, duration * 0.35f);
                break;
            case SHATTER:
                // Windows as fractions of the duration: SHATTER holds until 60% then fades,
                // EXPLOSION fades from 40% and ASCEND from 30%, each ending at 100%. For example,
                // with duration 2, SHATTER at t = 1.6 gives ramp 0.5 and alpha 0.5.
                a = 1 - ramp(t, duration * 0.6f, duration * 0.4f);
                break;
            case EXPLOSION:
                a = 1 - ramp(t, duration * 0.4f, duration * 0.6f);
                break;
            case ASCEND:
            default:
                a = 1 - ramp(t, duration * 0.3f, duration * 0.7f);
                break;
        }
        return Math.max(0, Math.min(1, a));
    }

    private static float ramp(float t, float start, float length) {
        // Progress through the window, clamped to 0..1. The 0.001 floor keeps a zero duration from
        // dividing by zero.
        return Math.max(0, Math.min(1, (t - start) / Math.max(0.001f, length)));
    }
}
