/*
 * Simulates a point that falls onto a floor at height zero, bounces, and is pulled back
 * horizontally by a spring once it strays past a radius. Call reset, then tick once per step, and
 * read the position and speed from the accessors.
 */
package dev.loki.lovisual.util.physics;

public final class TrinketPhysics {

    private static final double SPRING_STRENGTH = 6.0;

    private double x;
    private double y;
    private double z;

    private double vx;
    private double vy;
    private double vz;

    public void reset() {
        this.x = 0.0;
        this.y = 0.0;
        this.z = 0.0;
        this.vx = 0.0;
        this.vy = 0.0;
        this.vz = 0.0;
    }

    public boolean tick(
            double dt,
            double gravity,
            double weight,
            double friction,
            double bounce,
            double groundFriction,
            double tetherRadius
    ) {
        // Gravity changes the velocity before the position moves, so this step's movement already
        // uses the new speed.
        vy -= gravity * weight * dt;

        x += vx * dt;
        y += vy * dt;
        z += vz * dt;

        boolean bounced = false;
        // The bounce happens only while moving downward; for example, vy -2 with bounce 0.5
        // becomes 1.
        if (y <= 0.0 && vy < 0.0) {
            y = 0.0;
            vy = -vy * bounce;
            vx *= groundFriction;
            vz *= groundFriction;
            bounced = true;
        }

        double horizontalDist = Math.sqrt(x * x + z * z);
        if (horizontalDist > tetherRadius && horizontalDist > 1.0E-6) {
            // Distance 3, radius 2 and dt 0.05 give a pull of 0.3 toward the origin.
            double pull = (horizontalDist - tetherRadius) * SPRING_STRENGTH * dt;
            double nx = x / horizontalDist;
            double nz = z / horizontalDist;
            vx -= nx * pull;
            vz -= nz * pull;
        }

        // Friction damps only horizontal motion; vertical motion loses speed only through bounce.
        vx *= friction;
        vz *= friction;

        return bounced;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public double speed() {
        return Math.sqrt(vx * vx + vy * vy + vz * vz);
    }
}
