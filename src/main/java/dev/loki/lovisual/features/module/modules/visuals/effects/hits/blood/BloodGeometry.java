/*
 * Builds the triangle meshes for blood. A moving drop becomes a six-sided double cone stretched
 * back along its velocity, and a landed splat becomes a flat, jagged disc with a soft outer rim.
 * Both shapes go through tri, which reserves capacity, adds three coloured vertices and links them
 * into one triangle. The colour helpers work on packed ARGB ints and keep the alpha unless told
 * otherwise. noise gives the same value for the same seed and index, so a splat's outline does not
 * change from frame to frame.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits.blood;

import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspRender;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.Vec3;

final class BloodGeometry {

    private BloodGeometry() {}

    /**
     * Sides around a drop's cone; each side emits a front and a back triangle, so one drop costs
     * twelve triangles.
     */
    private static final int RING = 6;

    /**
     * A velocity under 1e-4 is treated as falling straight down, which avoids dividing by zero.
     * The tail grows with speed, capped at 0.9: for size 0.1 (r 0.05) and speed 0.5, tail = 0.05 *
     * (1.6 + 2.75) = 0.2175, and at rest it is 0.08.
     */
    static void drop(MeshBuilder mesh, Vec3 center, BloodParticles.Drop drop) {
        double speed = drop.vel.length();
        Vec3 dir = (speed < 1.0e-4) ? new Vec3(0, -1, 0) : drop.vel.scale(1.0 / speed);
        float r = drop.size * 0.5f;
        float head = r * 0.9f;
        float tail = r * (1.6f + (float) Math.min(speed, 0.9) * 5.5f);
        // Picks a helper axis that is not nearly parallel to dir, so the cross products below
        // never collapse to zero length.
        Vec3 up = Math.abs(dir.y) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 s1 = dir.cross(up).normalize();
        Vec3 s2 = dir.cross(s1).normalize();
        Vec3 front = center.add(dir.scale(head));
        Vec3 back = center.subtract(dir.scale(tail));
        // The ring of radius r sits just ahead of the centre; the front cone runs from the tip to
        // this ring and the back cone from the ring to the tail.
        Vec3 mid = center.add(dir.scale(head * 0.15));
        for (int i = 0; i < RING; i++) {
            int j = (i + 1) % RING;
            Vec3 n1 = ringNormal(s1, s2, i);
            Vec3 n2 = ringNormal(s1, s2, j);
            Vec3 nFront = n1.add(n2).normalize();
            // Front faces are lit with a normal tilted forward and may get the highlight. Back
            // faces are tilted backward and never get it.
            int cf = shadeTri(drop.color, nFront.add(dir.scale(0.6)).normalize(), drop.light, true);
            int cb = shadeTri(drop.color, nFront.add(dir.scale(-0.3)).normalize(), drop.light, false);
            tri(mesh, front, mid.add(n1.scale(r)), mid.add(n2.scale(r)), cf, cf, cf);
            // The tail vertex is darkened to 80% and given alpha 150, so the streak fades towards
            // its end.
            tri(mesh, mid.add(n1.scale(r)), back, mid.add(n2.scale(r)), cb,
                    withAlpha(shade(cb, 0.8f), 150), cb);
        }
    }

    /**
     * Unit vector at angle i * 60 degrees in the plane spanned by s1 and s2.
     */
    private static Vec3 ringNormal(Vec3 s1, Vec3 s2, int i) {
        double a = Math.PI * 2 * i / RING;
        return s1.scale(Math.cos(a)).add(s2.scale(Math.sin(a)));
    }

    /**
     * Reserves room first, then adds three vertices with their own colours and joins the returned
     * indices into one triangle.
     */
    private static void tri(MeshBuilder mesh, Vec3 a, Vec3 b, Vec3 c, int ca, int cb, int cc) {
        mesh.ensureTriCapacity();
        int i0 = TargetEspRender.addVertex(mesh, a.x, a.y, a.z, ca);
        int i1 = TargetEspRender.addVertex(mesh, b.x, b.y, b.z, cb);
        int i2 = TargetEspRender.addVertex(mesh, c.x, c.y, c.z, cc);
        mesh.triangle(i0, i1, i2);
    }

    /**
     * Brightness is 0.45 + 0.75 * lambert, times material. The key vector is not unit length
     * (about 0.95), so lambert stays below 1. With lambert 0.9 and material 1, the factor is 1.125
     * and the highlight mix is 0.5 * 0.45 = 0.225.
     */
    private static int shadeTri(int color, Vec3 normal, float material, boolean front) {
        Vec3 key = new Vec3(0.35, 0.85, 0.25);
        double lambert = Math.max(0.0, normal.x * key.x + normal.y * key.y + normal.z * key.z);
        int base = shade(color, (float) (0.45 + 0.75 * lambert) * material);
        // Faces turned strongly towards the key light get a pale highlight
        if (front && lambert > 0.8) {
            return mix(base, 0xFFFF9A9A, (float) ((lambert - 0.8) / 0.2) * 0.45f * material);
        }
        return base;
    }

    /**
     * Scales each RGB channel and clamps it at 255, so factors above 1 saturate instead of
     * spilling into the next channel; alpha is kept.
     */
    static int shade(int argb, float factor) {
        int r = Math.min(255, Math.round(((argb >> 16) & 0xFF) * factor));
        int g = Math.min(255, Math.round(((argb >> 8) & 0xFF) * factor));
        int b = Math.min(255, Math.round((argb & 0xFF) * factor));
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * t is clamped to [0, 1] and each RGB channel is blended linearly; the alpha of argb is kept
     * and the target's alpha is ignored.
     */
    static int mix(int argb, int target, float t) {
        float u = Math.max(0f, Math.min(1f, t));
        int r = Math.round(((argb >> 16) & 0xFF) * (1 - u) + ((target >> 16) & 0xFF) * u);
        int g = Math.round(((argb >> 8) & 0xFF) * (1 - u) + ((target >> 8) & 0xFF) * u);
        int b = Math.round((argb & 0xFF) * (1 - u) + (target & 0xFF) * u);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * Alpha is clamped to 0..255 before it replaces the top byte.
     */
    static int withAlpha(int argb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (argb & 0xFFFFFF);
    }

    /**
     * Smoothstep on t clamped to [0, 1]: 0 maps to 0, 0.5 to 0.5, 1 to 1, with flat ends.
     */
    static float smooth(float t) {
        float x = Math.max(0, Math.min(1, t));
        return x * x * (3 - 2 * x);
    }

    // Deterministic hash of (seed, i) mapped to [0, 1]
    static float noise(long seed, int i) {
        long h = seed + 0x9E3779B97F4A7C15L * (i + 1L);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h = h ^ (h >>> 31);
        // The top 24 bits divided by 2^24 - 1 span exactly 0 to 1.
        return (h >>> 40) / 16777215f;
    }

    private static final int SPLAT_SEGMENTS = 14;

    /**
     * Returns false once the splat has outlived durationMs or faded out. Fading starts at 70% of
     * life. The radius eases out from 35% to 100% over the first 260 ms: at 130 ms, grow = 1 -
     * 0.5^3 = 0.875. The colour darkens by up to 45% over the first 80% of life. With a 10000 ms
     * duration at age 8500, fade is 0.5, the core alpha is 118 and the rim alpha is 103.
     */
    static boolean splat(MeshBuilder mesh, BloodParticles.Splat splat, long now, float durationMs) {
        long age = now - splat.startMs();
        float life = age / durationMs;
        float fade = 1f - smooth((life - 0.7f) / 0.3f);
        if (life >= 1f || fade <= 0.01f) return false;
        float grow = 1f - (float) Math.pow(1f - Math.min(1f, age / 260f), 3);
        float wet = smooth(life / 0.8f);
        float radius = splat.radius() * (0.35f + 0.65f * grow);
        int base = shade(splat.color(), splat.light() * (1f - 0.45f * wet));
        int core = withAlpha(shade(base, 0.72f), Math.round(235 * fade));
        int rim = withAlpha(base, Math.round(205 * fade));
        int halo = withAlpha(base, 0);
        // The splat is raised 0.006 plus layer * 0.0004 (layer 0..39), so overlapping splats do
        // not share one plane.
        Vec3 c = new Vec3(splat.pos().x, splat.pos().y + 0.006 + splat.layer() * 0.0004, splat.pos().z);
        for (int i = 0; i < SPLAT_SEGMENTS; i++) {
            int j = (i + 1) % SPLAT_SEGMENTS;
            // Each edge point sits at 0.72 to 1.22 times the radius, seeded per splat, which gives
            // a stable, irregular outline.
            float wi = radius * (0.72f + noise(splat.seed(), i) * 0.50f);
            float wj = radius * (0.72f + noise(splat.seed(), j) * 0.50f);
            double ai = Math.PI * 2 * i / SPLAT_SEGMENTS;
            double aj = Math.PI * 2 * j / SPLAT_SEGMENTS;
            Vec3 pi = c.add(Math.cos(ai) * wi, 0, Math.sin(ai) * wi);
            Vec3 pj = c.add(Math.cos(aj) * wj, 0, Math.sin(aj) * wj);
            // Outer points lie 18% further out at alpha 0. The two triangles below form a quad
            // from the rim to this transparent halo, which softens the edge.
            Vec3 po = c.add(Math.cos(ai) * wi * 1.18, 0, Math.sin(ai) * wi * 1.18);
            Vec3 poj = c.add(Math.cos(aj) * wj * 1.18, 0, Math.sin(aj) * wj * 1.18);
            tri(mesh, c, pi, pj, core, rim, rim);
            tri(mesh, pi, po, poj, rim, halo, halo);
            tri(mesh, pi, poj, pj, rim, halo, rim);
        }
        return true;
    }
}
