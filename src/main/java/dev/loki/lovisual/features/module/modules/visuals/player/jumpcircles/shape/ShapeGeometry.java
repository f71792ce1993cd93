package dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.shape;

/**
 * The seven shape meshes, generated on demand. Spiral, hexagon and wave follow
 * the {@code thickness} setting; spiral, wave and petals follow
 * {@code segments}.
 *
 * <p>Each mesh sits in a unit box spanning {@code [-1,1]} on both axes (visual
 * size is applied later, by the render transform). Per-vertex {@code gradient}
 * is the seamless wrap {@code u = 1 - |2f - 1|} so the tint has no seam where
 * the shape wraps around. Outer edges use {@link #EDGE_SHADE}, centers are dark.
 */
public final class ShapeGeometry {

    private ShapeGeometry() {
    }

    public static final float EDGE_SHADE = 0.55F;

    /** Build {@code shape} into {@code out}, cleared first. */
    public static void build(Shape shape, ShapeMesh out, int segments, float thickness, float phase) {
        out.clear();
        // Below three segments a ring encloses no area. Zero would also turn the k / segments
        // divisions into infinite or NaN positions.
        int seg = Math.max(3, segments);
        // Thickness is clamped to [0.02, 0.5]. The hexagon's inner radius therefore stays in [0.5,
        // 0.98], and spiral arms stay inside the unit box.
        float band = Math.max(0.02F, Math.min(0.5F, thickness));
        switch (shape) {
            case STAR -> star(out);
            case DIAMOND -> diamond(out);
            case SPIRAL -> spiral(out, seg, band);
            case HEXAGON -> hexagon(out, band);
            // The wave edge carries WAVE_COUNT ripples per turn, so it gets at least 8 samples
            // even where other shapes accept 3.
            case WAVE -> wave(out, Math.max(8, seg), band, phase);
            case CROSS -> cross(out);
            case PETALS -> petals(out, seg);
        }
    }

    private static final float TWO_PI = (float) (Math.PI * 2.0);

    private static final int STAR_POINTS = 5;
    private static final float STAR_INNER = 0.45F;

    private static final float DIAMOND_WIDTH = 0.7F;

    private static final int SPIRAL_ARMS = 3;

    private static final int HEX_SIDES = 6;

    private static final float WAVE_AMPLITUDE = 0.08F;
    private static final float WAVE_COUNT = 6.0F;

    private static final float CROSS_CORE = 0.12F;

    private static final int PETAL_COUNT = 6;
    private static final float PETAL_CENTER = 0.55F;
    private static final float PETAL_LENGTH = 0.45F;
    private static final float PETAL_WIDTH = 0.2F;

    /**
     * Seamless gradient for a periodic parameter: zero at {@code f = 0} and
     * {@code f = 1}, peaking at {@code f = 0.5}, so it tiles around the shape.
     */
    private static float seamless(float f) {
        // Examples: f = 0 or 1 gives 0, f = 0.25 gives 0.5, and f = 0.5 gives 1.
        return 1.0F - Math.abs(2.0F * f - 1.0F);
    }

    /** A five-pointed star fanned from the center, alternating tips and inner corners. */
    private static void star(ShapeMesh mesh) {
        int center = mesh.vertex(0.0F, 0.0F, 0.5F, 0.0F);
        // Ten rim vertices: even k are tips at radius 1, odd k are inner corners at STAR_INNER.
        int points = STAR_POINTS * 2;
        // Walk one full loop back to the first tip so the fan closes seamlessly.
        int prev = -1;
        for (int i = 0; i <= points; i++) {
            int k = i % points;
            boolean tip = (k & 1) == 0;
            // Subtracting π/2 puts the first tip at (0, -1), the top of the unit box.
            float a = TWO_PI * k / points - (float) (Math.PI / 2.0);
            float r = tip ? 1.0F : STAR_INNER;
            // Angular position drives the gradient.
            int v = mesh.vertex((float) Math.cos(a) * r, (float) Math.sin(a) * r,
                    seamless((float) k / points), tip ? EDGE_SHADE : 0.2F);
            // The first rim vertex has no predecessor, so 11 rim vertices yield 10 fan triangles.
            if (prev >= 0) {
                mesh.triangle(center, prev, v);
            }
            prev = v;
        }
    }

    /** Four triangles. */
    private static void diamond(ShapeMesh mesh) {
        int center = mesh.vertex(0.0F, 0.0F, 0.5F, 0.0F);
        int north = mesh.vertex(0.0F, -1.0F, 0.0F, EDGE_SHADE);
        int east = mesh.vertex(DIAMOND_WIDTH, 0.0F, 0.5F, EDGE_SHADE);
        int south = mesh.vertex(0.0F, 1.0F, 1.0F, EDGE_SHADE);
        int west = mesh.vertex(-DIAMOND_WIDTH, 0.0F, 0.5F, EDGE_SHADE);
        mesh.triangle(center, north, east);
        mesh.triangle(center, east, south);
        mesh.triangle(center, south, west);
        mesh.triangle(center, west, north);
    }

    /** {@link #SPIRAL_ARMS} ribbon arms, each sweeping outward over part of a turn. */
    private static void spiral(ShapeMesh mesh, int segments, float band) {
        for (int arm = 0; arm < SPIRAL_ARMS; arm++) {
            float start = TWO_PI * arm / SPIRAL_ARMS;
            int prevIn = -1;
            int prevOut = -1;
            for (int k = 0; k <= segments; k++) {
                float u = (float) k / segments;
                // Each arm sweeps 0.3 of a turn (108°). Arms start 120° apart, so they never
                // overlap.
                float a = start + u * TWO_PI * 0.3F;
                // The centre line grows from half to the full (1 - band/2). With half-width at
                // most band/2, the outer edge never passes radius 1.
                float center = (1.0F - band * 0.5F) * (0.5F + 0.5F * u);
                // sin(0) = sin(π) = 0, so each arm tapers to a point at both ends.
                float half = band * 0.5F * (float) Math.sin(Math.PI * u);
                // Arms are offset in phase along the gradient so adjacent ones never match.
                float grad = seamless((arm + u) / SPIRAL_ARMS);
                int in = polar(mesh, a, center - half, grad, 0.0F);
                int out = polar(mesh, a, center + half, grad, EDGE_SHADE);
                strip(mesh, prevIn, prevOut, in, out);
                prevIn = in;
                prevOut = out;
            }
        }
    }

    /** A flat {@link #HEX_SIDES}-sided ring from radius {@code 1-thickness} to 1. */
    private static void hexagon(ShapeMesh mesh, float band) {
        for (int i = 0; i < HEX_SIDES; i++) {
            float a0 = TWO_PI * i / HEX_SIDES;
            float a1 = TWO_PI * (i + 1) / HEX_SIDES;
            float shade = (i & 1) == 0 ? 0.0F : EDGE_SHADE;
            // Sides alternate shade; the gradient follows the side index.
            float grad = seamless(i / (float) HEX_SIDES);
            // Every side gets four vertices of its own. Shade and gradient therefore change
            // sharply at corners instead of blending between sides.
            int in0 = polar(mesh, a0, 1.0F - band, grad, shade);
            int out0 = polar(mesh, a0, 1.0F, grad, shade);
            int in1 = polar(mesh, a1, 1.0F - band, grad, shade);
            int out1 = polar(mesh, a1, 1.0F, grad, shade);
            strip(mesh, in0, out0, in1, out1);
        }
    }

    /** A thick closed ring with a sine-swept edge; {@code phase} lets it ripple. */
    private static void wave(ShapeMesh mesh, int segments, float band, float phase) {
        int prevIn = -1;
        int prevOut = -1;
        int firstIn = -1;
        int firstOut = -1;
        // k stops at segments - 1. The closing strip below reuses the first pair rather than
        // adding duplicate vertices at 2π.
        for (int k = 0; k < segments; k++) {
            float a = TWO_PI * k / segments;
            // The outer radius stays within 0.92 ± 0.08, i.e. [0.84, 1.0].
            float outer = 0.92F + WAVE_AMPLITUDE * (float) Math.sin(WAVE_COUNT * a + phase);
            float grad = seamless((float) k / segments);
            int in = polar(mesh, a, Math.max(0.0F, outer - band), grad, 0.0F);
            int out = polar(mesh, a, outer, grad, EDGE_SHADE);
            if (firstIn < 0) {
                firstIn = in;
                firstOut = out;
            }
            strip(mesh, prevIn, prevOut, in, out);
            prevIn = in;
            prevOut = out;
        }
        // Close the ring back to the first edge.
        strip(mesh, prevIn, prevOut, firstIn, firstOut);
    }

    /** Four triangular arms radiating from a small dark core. */
    private static void cross(ShapeMesh mesh) {
        // Core: a small dark square at the origin.
        int c0 = mesh.vertex(CROSS_CORE, -CROSS_CORE, 0.5F, 0.0F);
        int c1 = mesh.vertex(CROSS_CORE, CROSS_CORE, 0.5F, 0.0F);
        int c2 = mesh.vertex(-CROSS_CORE, CROSS_CORE, 0.5F, 0.0F);
        int c3 = mesh.vertex(-CROSS_CORE, -CROSS_CORE, 0.5F, 0.0F);
        mesh.triangle(c0, c1, c2);
        mesh.triangle(c0, c2, c3);
        // Each arm joins a core edge to a tip on an axis.
        mesh.triangle(c0, c1, mesh.vertex(1.0F, 0.0F, 0.0F, EDGE_SHADE));
        mesh.triangle(c1, c2, mesh.vertex(0.0F, 1.0F, 0.5F, EDGE_SHADE));
        mesh.triangle(c2, c3, mesh.vertex(-1.0F, 0.0F, 1.0F, EDGE_SHADE));
        mesh.triangle(c3, c0, mesh.vertex(0.0F, -1.0F, 0.5F, EDGE_SHADE));
    }

    /** {@link #PETAL_COUNT} oval petals around the center. */
    private static void petals(ShapeMesh mesh, int segments) {
        for (int p = 0; p < PETAL_COUNT; p++) {
            float a = TWO_PI * p / PETAL_COUNT;
            float cos = (float) Math.cos(a);
            float sin = (float) Math.sin(a);
            float grad = seamless(p / (float) PETAL_COUNT);
            // Each petal fans out from its own center vertex.
            int center = mesh.vertex(cos * PETAL_CENTER, sin * PETAL_CENTER, grad, 0.0F);
            int prev = -1;
            // k = segments repeats the k = 0 point (cos 2π = 1), which closes each petal's fan.
            for (int k = 0; k <= segments; k++) {
                // An ellipse around the petal center, long along the petal axis.
                float u = TWO_PI * k / segments;
                // Reach along the petal axis runs 0.55 ± 0.45, from 0.1 near the centre out to the
                // unit rim.
                float fp = PETAL_CENTER + PETAL_LENGTH * (float) Math.cos(u);
                float fw = PETAL_WIDTH * (float) Math.sin(u);
                // Rotates the ellipse point (fp, fw) by the petal angle a.
                float x = cos * fp - sin * fw;
                float z = sin * fp + cos * fw;
                int v = mesh.vertex(x, z, grad, EDGE_SHADE);
                if (prev >= 0) {
                    mesh.triangle(center, prev, v);
                }
                prev = v;
            }
        }
    }

    /** A vertex at {@code radius} along {@code angle} (unit shape space). */
    private static int polar(ShapeMesh mesh, float angle, float radius,
            float gradient, float shade) {
        return mesh.vertex((float) Math.cos(angle) * radius,
                (float) Math.sin(angle) * radius, gradient, shade);
    }

    /** A quad (two triangles) joining inner edge {@code ia→ib} to outer {@code oa→ob}. */
    private static void strip(ShapeMesh mesh, int ia, int oa, int ib, int ob) {
        // A negative index means there is no previous edge yet; that iteration only records its
        // vertex pair.
        if (ia < 0) {
            return;
        }
        mesh.triangle(ia, oa, ob);
        mesh.triangle(ia, ob, ib);
    }
}
