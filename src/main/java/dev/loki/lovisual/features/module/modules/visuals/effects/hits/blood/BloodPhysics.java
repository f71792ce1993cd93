/*
 * Simulates blood drops tick by tick. burst creates drops with a style-dependent starting
 * velocity. step applies gravity and drag, then ray-casts the move through Surface. A drop flies
 * on when nothing is hit, bounces off walls and ceilings, or lands on an upward face, where land
 * records a splat and may spawn child drops. Surface keeps all world queries outside this class.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits.blood;

import java.util.List;
import java.util.Random;

import net.minecraft.world.phys.Vec3;

final class BloodPhysics {

    private BloodPhysics() {}

    /**
     * The step values are the outward normal of the face that was hit; stepY 1 means the top of a
     * block.
     */
    record Hit(Vec3 at, int stepX, int stepY, int stepZ) {}

    interface Surface {
        Hit cast(Vec3 from, Vec3 to);

        float light(Vec3 at);
    }

    /**
     * A drop older than this many steps is removed without leaving a splat.
     */
    static final int MAX_FLIGHT_TICKS = 120;

    private static final double GRAVITY = 0.045;
    private static final double DRAG = 0.985;

    static void burst(
            List<BloodParticles.Drop> out,
            Vec3 center,
            float mobWidth,
            float mobHeight,
            int count,
            float force,
            float size,
            int color,
            Style style,
            Vec3 away,
            Random rnd) {
        for (int i = 0; i < count; i++) {
            // Offsets spread across 60% of the width and 50% of the height. The size exponent 2.2
            // favours small drops, from 0.025 to 0.1 times size. The colour is scaled by 0.82 to
            // 1.12.
            double ox = (rnd.nextDouble() - 0.5) * mobWidth * 0.6;
            double oy = (rnd.nextDouble() - 0.5) * mobHeight * 0.5;
            double oz = (rnd.nextDouble() - 0.5) * mobWidth * 0.6;
            float dropSize = (float) (0.025 + Math.pow(rnd.nextDouble(), 2.2) * 0.075) * size;
            int dropColor = BloodGeometry.shade(color, 0.82f + rnd.nextFloat() * 0.3f);
            out.add(new BloodParticles.Drop(
                    center.add(ox, oy, oz), velocity(style, force, away, rnd), dropSize, dropColor, size, false));
        }
    }

    /**
     * The horizontal direction is a random angle, except for SPRAY, which follows away plus a
     * perpendicular spread: with away (1,0,0), h 0.2 and side 0.05, the horizontal velocity is
     * (0.2, 0.05). FOUNTAIN is mostly upward, RING mostly flat and outward.
     */
    private static Vec3 velocity(Style style, double force, Vec3 away, Random rnd) {
        double ang = rnd.nextDouble() * Math.PI * 2;
        double cos = Math.cos(ang);
        double sin = Math.sin(ang);
        double upBoost = 1.6;
        return switch (style) {
            case FOUNTAIN -> {
                double h = (0.02 + rnd.nextDouble() * 0.07) * force;
                yield new Vec3(
                        cos * h,
                        (0.25 + rnd.nextDouble() * 0.35) * force * upBoost,
                        sin * h);
            }
            case RING -> {
                double h = (0.18 + rnd.nextDouble() * 0.12) * force;
                yield new Vec3(cos * h, (0.04 + rnd.nextDouble() * 0.05) * force, sin * h);
            }
            case SPRAY -> {
                double h = (0.12 + rnd.nextDouble() * 0.25) * force;
                double side = (rnd.nextDouble() - 0.5) * 0.35 * force;
                yield new Vec3(
                        away.x * h - away.z * side,
                        (0.05 + rnd.nextDouble() * 0.2) * force,
                        away.z * h + away.x * side);
            }
            default -> {
                double h = (0.05 + rnd.nextDouble() * 0.24) * force;
                yield new Vec3(
                        cos * h,
                        (0.06 + rnd.nextDouble() * 0.34) * force,
                        sin * h);
            }
        };
    }

    /**
     * Returns false when the drop must be removed, either because it aged out or because it
     * landed. prev is set first, so render still has a start point for this tick. Light is
     * resampled only every fourth tick.
     */
    static boolean step(BloodParticles.Drop d, Surface surface, List<BloodParticles.Splat> splats,
            List<BloodParticles.Drop> children, long now, Random rnd) {
        d.prev = d.pos;
        if (++d.age > MAX_FLIGHT_TICKS) return false;
        Vec3 nextVel = new Vec3(d.vel.x * DRAG, (d.vel.y - GRAVITY) * DRAG, d.vel.z * DRAG);
        Vec3 reach = d.pos.add(nextVel);
        Hit hit = surface.cast(d.pos, reach);
        if (hit == null) {
            d.pos = reach;
            d.vel = nextVel;
            if ((d.age & 3) == 0) d.light = surface.light(d.pos);
            return true;
        }
        // Only upward faces end the flight. Other hits bounce, and the drop is nudged 0.01 off the
        // face so the next cast does not start inside the block.
        if (hit.stepY() > 0) {
            land(d, hit.at(), nextVel, surface, splats, children, now, rnd);
            return false;
        }
        d.vel = bounce(hit, nextVel);
        d.pos = hit.at().add(hit.stepX() * 0.01, hit.stepY() * 0.01, hit.stepZ() * 0.01);
        return true;
    }

    /**
     * A ceiling keeps 40% of the horizontal motion and sends the drop down at 10%. A wall reverses
     * the normal component at 12%, keeps 30% of the other, and removes any upward motion: (0.2,
     * -0.1, 0.1) on an X wall gives (-0.024, -0.05, 0.03).
     */
    private static Vec3 bounce(Hit hit, Vec3 vel) {
        if (hit.stepY() < 0) {
            return new Vec3(vel.x * 0.4, -Math.abs(vel.y) * 0.1, vel.z * 0.4);
        }
        double vx = hit.stepX() != 0 ? -vel.x * 0.12 : vel.x * 0.3;
        double vz = hit.stepZ() != 0 ? -vel.z * 0.12 : vel.z * 0.3;
        return new Vec3(vx, Math.min(vel.y, 0.0) * 0.5, vz);
    }

    private static void land(
            BloodParticles.Drop d, Vec3 at, Vec3 vel, Surface surface, List<BloodParticles.Splat> splats,
            List<BloodParticles.Drop> children, long now, Random rnd) {
        // Splat radius is size * (2.2 + min(speed, 0.8) * 4): size 0.05 at speed 0.5 gives 0.21.
        // Children are marked child, so they never splash again.
        float speed = (float) vel.length();
        float grow = 2.2f + Math.min(speed, 0.8f) * 4f;
        splats.add(new BloodParticles.Splat(at, d.size * grow, d.color, now, rnd.nextLong(), surface.light(at),
                rnd.nextInt(40)));
        // Large, fast primary drops splash a few smaller child drops on impact
        if (!d.child && !(d.size <= 0.055f * d.scale) && !(speed <= 0.25f)) {
            int n = 2 + rnd.nextInt(3);
            for (int k = 0; k < n; k++) {
                double a = rnd.nextDouble() * Math.PI * 2;
                double h = 0.03 + rnd.nextDouble() * 0.07;
                Vec3 v = new Vec3(Math.cos(a) * h + vel.x * 0.25, 0.05 + rnd.nextDouble() * 0.08,
                        Math.sin(a) * h + vel.z * 0.25);
                children.add(new BloodParticles.Drop(at.add(0.0, 0.02, 0.0), v, d.size * 0.35f, d.color, d.scale,
                        true));
            }
        }
    }



    enum Style {
        BURST,
        FOUNTAIN,
        RING,
        SPRAY;

        /**
         * Case-insensitive match on the constant name; a null or unknown name gives BURST.
         */
        static Style of(String name) {
            for (Style style : values()) {
                if (style.name().equalsIgnoreCase(name)) return style;
            }
            return BURST;
        }
    }
}
