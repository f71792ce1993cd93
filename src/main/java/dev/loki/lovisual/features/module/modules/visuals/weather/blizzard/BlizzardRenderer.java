/*
 * Turns each flake into camera-relative geometry: two kite-shaped quads share the flake centre,
 * one reaching forward along its motion and one trailing behind, with an opaque centre and
 * transparent edges, which gives a soft streak. For each flake it culls flakes far behind the
 * view, works out alpha from distance, age and storm share, picks a side vector across both the
 * motion and the view ray, and sizes the streak from the flake's speed.
 */
package dev.loki.lovisual.features.module.modules.visuals.weather.blizzard;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class BlizzardRenderer {

    static final float FLAKE_RADIUS = 0.028f;

    /**
     * Lowest radius per block of distance, so distant flakes keep an on-screen size: at 20 blocks
     * it gives 0.048, above the base 0.028.
     */
    static final float MIN_ANGULAR_RADIUS = 0.0024f;

    /**
     * Seconds of travel added to the trailing streak length.
     */
    static final float STREAK_TIME = 0.022f;

    static final float STREAK_FRONT_SHARE = 0.3f;

    static final float FADE_IN_SECONDS = 0.45f;

    static final float NEAR_FADE_START = 0.25f;
    static final float NEAR_FADE_SPAN = 0.65f;

    /**
     * Flakes are culled when their direction is more than about 110 degrees from forward and they
     * are more than 3 blocks away.
     */
    static final float BEHIND_DOT = -0.35f;
    static final float BEHIND_MIN_DISTANCE = 3.0f;

    private BlizzardRenderer() {
    }

    static void render(MeshBuilder mesh, SnowFlakes flakes,
                       Quaternionf camRot, double camX, double camY, double camZ,
                       int argb, float strength, float intensity,
                       float sizeSetting, float opacity) {

        if (mesh == null || flakes.count == 0 || strength <= 0.001f || opacity <= 0.004f) return;

        int rgb = argb & 0xFFFFFF;

        // Camera forward (-Z) and up, rotated into world space; up is the fallback streak
        // direction.
        Vector3f forward = new Vector3f(0f, 0f, -1f).rotate(camRot);

        Vector3f up = new Vector3f(0f, 1f, 0f).rotate(camRot);

        for (int i = 0; i < flakes.count; i++) {
            float px = (float) (flakes.x[i] - camX);
            float py = (float) (flakes.y[i] - camY);
            float pz = (float) (flakes.z[i] - camZ);

            float dist = (float) Math.sqrt(px * px + py * py + pz * pz);
            // A flake exactly at the camera has no direction and is skipped, which avoids dividing
            // by zero.
            if (dist <= 0f) continue;
            float vx = px / dist;
            float vy = py / dist;
            float vz = pz / dist;
            if (isBehind(vx * forward.x + vy * forward.y + vz * forward.z, dist)) continue;

            float alpha = flakeAlpha(dist, flakes.age[i], flakes.alpha[i], opacity, strength, intensity);
            if (alpha <= 0f) continue;

            float speed = (float) Math.sqrt(flakes.vx[i] * flakes.vx[i]
                    + flakes.vy[i] * flakes.vy[i] + flakes.vz[i] * flakes.vz[i]);
            float dx, dy, dz;
            // A flake with almost no velocity is drawn along camera up.
            if (speed > 0.0001f) {
                dx = flakes.vx[i] / speed;
                dy = flakes.vy[i] / speed;
                dz = flakes.vz[i] / speed;
            } else {
                dx = up.x;
                dy = up.y;
                dz = up.z;
            }

            // The side vector is motion crossed with the view ray, so the quad width faces the
            // camera; if the motion runs along the ray, up is used instead, and if that fails too
            // the flake is skipped.
            float sx = dy * vz - dz * vy;
            float sy = dz * vx - dx * vz;
            float sz = dx * vy - dy * vx;
            float sideLen = (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
            if (sideLen <= 0.0001f) {
                sx = up.y * vz - up.z * vy;
                sy = up.z * vx - up.x * vz;
                sz = up.x * vy - up.y * vx;
                sideLen = (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
                if (sideLen <= 0.0001f) continue;
            }
            sx /= sideLen;
            sy /= sideLen;
            sz /= sideLen;

            float radius = radius(sizeSetting, flakes.size[i], dist);
            float back = streakLength(radius, speed, flakes.size[i]);
            float front = frontLength(radius, back);

            RenderColor center = new RenderColor(withAlpha(rgb, alpha));
            // Edge vertices have alpha 0, so the colour fades from the centre outward.
            RenderColor edge = new RenderColor(withAlpha(rgb, 0f));

            emit(mesh, px, py, pz, sx * radius, sy * radius, sz * radius,
                    dx * front, dy * front, dz * front, center, edge);

            // The mirrored quad uses the negated side and the longer back length, which completes
            // the streak behind the flake.
            emit(mesh, px, py, pz, -sx * radius, -sy * radius, -sz * radius,
                    -dx * back, -dy * back, -dz * back, center, edge);
        }
    }

    private static void emit(MeshBuilder mesh, float cx, float cy, float cz,
                             float sx, float sy, float sz, float tx, float ty, float tz,
                             RenderColor center, RenderColor edge) {
        mesh.ensureQuadCapacity();
        // The vertices are the centre, one side, the tip and the other side, in that order, which
        // forms one kite.
        int a = mesh.vec3(cx, cy, cz).color(center).next();
        int b = mesh.vec3(cx - sx, cy - sy, cz - sz).color(edge).next();
        int c = mesh.vec3(cx + tx, cy + ty, cz + tz).color(edge).next();
        int d = mesh.vec3(cx + sx, cy + sy, cz + sz).color(edge).next();
        mesh.quad(a, b, c, d);
    }

    static boolean isBehind(float dotWithForward, float dist) {
        return dist > BEHIND_MIN_DISTANCE && dotWithForward < BEHIND_DOT;
    }

    static float flakeAlpha(float dist, float ageSeconds, float baseAlpha,
                            float opacity, float strength, float intensity) {
        // Example: dist 0.5 gives near 0.38, age 0.9 gives born 1, and strength 0.425 with
        // intensity 0.85 gives share 0.5; with opacity 0.8 and base 1 the alpha is about 0.15.
        float near = clamp01((dist - NEAR_FADE_START) / NEAR_FADE_SPAN);
        float born = Math.min(ageSeconds / FADE_IN_SECONDS, 1f);
        // Share reaches 1 once strength has ramped up to the intensity setting.
        float share = clamp01(strength / Math.max(intensity, 0.01f));
        return opacity * share * baseAlpha * near * Math.max(0f, born);
    }

    /**
     * With both sizes at 1 the base radius is 0.028, and the distance term takes over beyond about
     * 11.7 blocks.
     */
    static float radius(float sizeSetting, float flakeSize, float dist) {
        return Math.max(FLAKE_RADIUS * sizeSetting * flakeSize,
                dist * MIN_ANGULAR_RADIUS);
    }

    static float streakLength(float radius, float speed, float flakeSize) {
        // Example: radius 0.028, speed 10, size 1 gives 0.028 + 0.22 = 0.248.
        return radius + speed * STREAK_TIME * flakeSize;
    }

    static float frontLength(float radius, float back) {
        // Uses 30% of the back length plus 70% of the radius: 0.0744 + 0.0196 = 0.094 for the
        // example above.
        return back * STREAK_FRONT_SHARE + radius * (1f - STREAK_FRONT_SHARE);
    }

    static int withAlpha(int rgb, float alpha) {
        // Alpha is rounded into 0..255 and placed in the top byte.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }
}
