package dev.loki.lovisual.features.module.modules.combat.targetesp.sword;

import java.util.Random;

/**
 * Spring-based drift for Sword mode: each blade is pulled toward its ideal orbit point with
 * velocity and damping, kicks radially when the target is hurt, and leans into sideways motion.
 */
final class SwordPhysics {

    /**
     * TargetEspSwords spaces blade hues 360 / COUNT apart, so 8 blades are 45 degrees apart.
     */
    static final int COUNT = 8;

    private static final double SPRING = 0.22;
    private static final double DAMPING = 0.78;

    private SwordPhysics() {
    }

    /** A sword blade's world position, velocity, and tilt. Mutated in place. */
    static final class Sword {

        double x;
        double y;
        double z;
        double vx;
        double vy;
        double vz;
        float roll;
        float pitch;
    }

    /** Per-frame inputs describing the orbit being simulated. */
    record Frame(double targetX, double targetZ, double centerY, double radius,
                 double orbitAngle, double timeMs, double bobAmplitude, float step,
                 boolean kick, boolean physics, double cameraYawRad) {
    }

    /**
     * Velocity and tilt are zeroed so a freshly placed set starts at rest on the orbit.
     */
    static void place(Sword[] swords, double targetX, double targetZ, double centerY, double radius, double orbitAngle) {
        for (int i = 0; i < swords.length; i++) {
            Sword s = swords[i];
            double a = orbitAngle + i * (Math.PI * 2.0 / swords.length);
            s.x = targetX + Math.cos(a) * radius;
            s.y = centerY;
            s.z = targetZ + Math.sin(a) * radius;
            s.vx = 0.0;
            s.vy = 0.0;
            s.vz = 0.0;
            s.roll = 0.0f;
            s.pitch = 0.0f;
        }
    }

    /** Advances every blade one simulation step toward its ideal orbit point. */
    static void step(Sword[] swords, Frame f, Random rnd) {
        for (int i = 0; i < swords.length; i++) {
            Sword s = swords[i];
            double a = f.orbitAngle() + i * (Math.PI * 2.0 / swords.length);
            // Each blade's bob is offset by a quarter pi. At 0.0035 rad per ms, one bob takes
            // about 1.8 s.
            double bob = Math.sin(f.timeMs() * 0.0035 + i * 0.7853981633974483) * f.bobAmplitude();
            double idealX = f.targetX() + Math.cos(a) * f.radius();
            double idealY = f.centerY() + bob;
            double idealZ = f.targetZ() + Math.sin(a) * f.radius();

            // The kick runs before the physics check. With physics off, its effect on position is
            // overwritten by snapping to the ideal point.
            if (f.kick()) {
                kick(s, f, rnd);
            }

            if (!f.physics()) {
                s.x = idealX;
                s.y = idealY;
                s.z = idealZ;
                s.vx = 0.0;
                s.vy = 0.0;
                s.vz = 0.0;
                s.roll = 0.0f;
                s.pitch = 0.0f;
                continue;
            }

            // step counts 60 Hz frames. The spring scales linearly, but damping is raised to the
            // power of step, so step 2 damps by 0.78^2 = 0.6084, the same as two single steps.
            double spring = SPRING * f.step();
            double damping = Math.pow(DAMPING, f.step());
            s.vx = (s.vx + (idealX - s.x) * spring) * damping;
            s.vy = (s.vy + (idealY - s.y) * spring) * damping;
            s.vz = (s.vz + (idealZ - s.z) * spring) * damping;
            s.x += s.vx * f.step();
            s.y += s.vy * f.step();
            s.z += s.vz * f.step();
            lean(s, f);
        }
    }

    /** Radial burst + tilt impulse when the target was just hurt. */
    private static void kick(Sword s, Frame f, Random rnd) {
        double dx = s.x - f.targetX();
        double dz = s.z - f.targetZ();
        double len = Math.hypot(dx, dz);
        // A blade exactly on the target's axis has no radial direction, so it gets no push but
        // still rolls.
        if (len > 0.001) {
            // Push strength ranges from 0.16 to 0.22.
            double power = 0.16 + rnd.nextDouble() * 0.06;
            s.vx += dx / len * power;
            s.vz += dz / len * power;
            s.vy += 0.07;
        }
        s.roll += (float) ((rnd.nextDouble() - 0.5) * 28.0);
    }

    /** Tilts the blade toward its sideways velocity and away from its vertical motion. */
    private static void lean(Sword s, Frame f) {
        // This is the velocity component along the horizontal axis given by the camera yaw.
        double sideSpeed = -s.vx * Math.cos(f.cameraYawRad()) - s.vz * Math.sin(f.cameraYawRad());
        // Roll is clamped to ±42 degrees and pitch to ±32 degrees, so fast blades cannot flip
        // over.
        float targetRoll = (float) Math.max(-42.0, Math.min(42.0, sideSpeed * 130.0));
        float targetPitch = (float) Math.max(-32.0, Math.min(32.0, -s.vy * 85.0));
        // k is capped at 1 so a large step lands on the target tilt instead of overshooting it.
        float k = Math.min(1.0f, 0.25f * f.step());
        s.roll += (targetRoll - s.roll) * k;
        s.pitch += (targetPitch - s.pitch) * k;
    }
}
