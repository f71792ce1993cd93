/*
 * Turns UI paths, given as flat x,y arrays, into coloured triangles on a MeshBuilder, and supplies
 * the numeric helpers those draws need. Filled polygons write every vertex first, then emit
 * ear-clipped indices through a scratch map from point index to mesh vertex. Strokes emit one quad
 * per segment, then a second pass over the points adds joins or caps. Colour is chosen per vertex
 * by a Coloring callback, so solid, along-path and linear gradients share one stroking routine.
 * Everything is static and keeps no state; callers own the point and scratch arrays.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.edge;

import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

/**
 * CPU geometry of UI paths, written into POS2_COLOR triangle meshes: ear-clipped polygons, stroked
 * polylines (per-segment quads with bevel or round joins and caps), gradients, Bezier flattening,
 * corner-radius normalisation and the liquid-glass payload.
 */
public final class UiMeshGeometry {
    /**
     * Number of rim vertices in each round join or cap disc, so the disc is a 12-sided polygon
     * with a radius of half the stroke width.
     */
    private static final int ROUND_SEGMENTS = 12;

    private UiMeshGeometry() {
    }

    public static float clamp01(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }

    /** [0, 360); -90 gives 270. */
    public static float normalizeDegrees(float deg) {
        float d = deg % 360f;
        return d < 0f ? d + 360f : d;
    }

    /** Between 0 and half the shorter side. */
    public static float clampRoundedRadius(float r, double w, double h) {
        // A negative side gives a maximum of 0; e.g. r 15 on a 20 by 40 box clamps to 10.
        float max = (float) Math.max(0.0, Math.min(w, h) * 0.5);
        return Math.max(0f, Math.min(r, max));
    }

    /**
     * Non-negative radii, all scaled down together when two on one side would overlap, e.g. 30 and
     * 30 on a 40-wide side become 20 and 20.
     */
    public static void normalizeCornerRadii(double w, double h, float tl, float tr, float br, float bl, float[] out4) {
        tl = Math.max(0f, tl);
        tr = Math.max(0f, tr);
        br = Math.max(0f, br);
        bl = Math.max(0f, bl);
        // One shared factor, the tightest of the four sides, keeps the radii in proportion; e.g.
        // on a 100 by 40 box, tl 30 and bl 30 make the left side need 60 of 40, so f is 2/3 and
        // every radius shrinks by it.
        double f = 1.0;
        // The top and bottom pairs are checked against the width and the left and right pairs
        // against the height; out4 is filled in tl, tr, br, bl order.
        f = Math.min(f, fit(w, tl + tr));
        f = Math.min(f, fit(w, bl + br));
        f = Math.min(f, fit(h, tl + bl));
        f = Math.min(f, fit(h, tr + br));
        out4[0] = (float) (tl * f);
        out4[1] = (float) (tr * f);
        out4[2] = (float) (br * f);
        out4[3] = (float) (bl * f);
    }

    /** distort px (0..255) * 65536 + squircle power in tenths (0..255) * 256 + blur alpha (0..255). */
    public static float packLiquidGlassPayload(float distortPx, float squirclePower, float blurAlpha) {
        // Each field is clamped and rounded to 0..255, so the sum is at most 16777215, which a
        // float holds exactly; e.g. 12 px, power 4.5 and alpha 0.5 pack to 12*65536 + 45*256 + 128
        // = 798080.
        int d = Math.round(Math.max(0f, Math.min(255f, distortPx)));
        int s = Math.round(Math.max(0f, Math.min(255f, squirclePower * 10f)));
        int a = Math.round(clamp01(blurAlpha) * 255f);
        return d * 65536f + s * 256f + a;
    }

    /** Flattens a cubic Bezier into segments + 1 points; returns the count written. */
    public static int buildBezier(double[] out, double x1, double y1, double cx1, double cy1, double cx2, double cy2,
                                  double x2, double y2, int segments) {
        // Always one more point than segments (at least two), but never past out's capacity; e.g.
        // 4 segments give points at t 0, 0.25, 0.5, 0.75 and 1, while an out of length 6 gives t
        // 0, 0.5 and 1 and still ends at x2,y2.
        int n = Math.min(Math.max(1, segments) + 1, out.length / 2);
        for (int i = 0; i < n; i++) {
            double t = n == 1 ? 0.0 : (double) i / (n - 1);
            double u = 1.0 - t;
            // Cubic Bernstein weights, which sum to 1 for every t.
            double a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
            out[i * 2] = a * x1 + b * cx1 + c * cx2 + d * x2;
            out[i * 2 + 1] = a * y1 + b * cy1 + c * cy2 + d * y2;
        }
        return n;
    }

    /** The point where the ray from the rect's centre towards the target leaves its rounded outline. */
    public static void roundedRectAnchor(double[] out, int offset, double x, double y, double w, double h,
                                         double radius, double targetX, double targetY) {
        double cx = x + w * 0.5, cy = y + h * 0.5;
        double dx = targetX - cx, dy = targetY - cy;
        double len = Math.hypot(dx, dy);
        // A target at the centre gives no direction, so the centre itself is returned.
        if (len < 1e-9) {
            out[offset] = cx;
            out[offset + 1] = cy;
            return;
        }
        dx /= len;
        dy /= len;
        double r = Math.max(0.0, Math.min(radius, Math.min(w, h) * 0.5));
        // Bisection along the ray: lo stays where the distance is negative (inside), and hi starts
        // at the full diagonal, beyond the farthest corner. E.g. a 100 by 40 box with radius 0 and
        // a target straight to the right converges to 50 right of the centre.
        double lo = 0.0, hi = Math.hypot(w, h);
        for (int i = 0; i < 32; i++) {
            double mid = (lo + hi) * 0.5;
            if (roundedBoxDistance(dx * mid, dy * mid, w * 0.5, h * 0.5, r) < 0) lo = mid;
            else hi = mid;
        }
        out[offset] = cx + dx * lo;
        out[offset + 1] = cy + dy * lo;
    }

    public static void appendPolygon(MeshBuilder mesh, double[] pts, int count, int[] indexScratch, int[] vertexScratch, int argb) {
        // Reserves count vertices and count - 2 triangles; both scratch arrays must hold count
        // entries, and vertexScratch maps each point index to its mesh vertex.
        mesh.ensureCapacity(count, (count - 2) * 3);
        for (int i = 0; i < count; i++) vertexScratch[i] = vertex(mesh, pts[i * 2], pts[i * 2 + 1], argb);
        triangulate(mesh, pts, count, indexScratch, vertexScratch);
    }

    public static void appendPolygonGradient(MeshBuilder mesh, double[] pts, int count, int[] indexScratch, int[] vertexScratch,
                                             double x, double y, double w, double h, int start, int end, float angle, float offset) {
        mesh.ensureCapacity(count, (count - 2) * 3);
        for (int i = 0; i < count; i++) {
            double px = pts[i * 2], py = pts[i * 2 + 1];
            // Colour is computed only at the polygon's own points; no extra vertices are added
            // inside it.
            vertexScratch[i] = vertex(mesh, px, py, lerpArgb(start, end, linearT(px, py, x, y, w, h, angle, offset)));
        }
        triangulate(mesh, pts, count, indexScratch, vertexScratch);
    }

    public static void appendPolyline(MeshBuilder mesh, double[] pts, int count, double thickness, boolean closed, int argb,
                                      boolean round) {
        stroke(mesh, pts, count, thickness, closed, round, (px, py, along) -> argb);
    }

    /** Colours run from start to end along the path's length. */
    public static void appendPolylineGradient(MeshBuilder mesh, double[] pts, int count, double thickness, boolean closed,
                                              int start, int end, boolean round) {
        // along runs from 0 at the first point to 1 at the end of the last segment.
        stroke(mesh, pts, count, thickness, closed, round, (px, py, along) -> lerpArgb(start, end, along));
    }

    public static void appendPolylineLinearGradient(MeshBuilder mesh, double[] pts, int count, double thickness, boolean closed,
                                                    double x, double y, double w, double h, int start, int end, float angle,
                                                    float offset, boolean round) {
        stroke(mesh, pts, count, thickness, closed, round,
                (px, py, along) -> lerpArgb(start, end, linearT(px, py, x, y, w, h, angle, offset)));
    }

    /**
     * Position of a point along a linear gradient over the box, 0 at the start side and 1 at the
     * end side; the angle is clockwise on screen from +x, the offset shifts the gradient in px.
     */
    public static float linearT(double px, double py, double x, double y, double w, double h, float angle, float offset) {
        double a = Math.toRadians(angle);
        double c = Math.cos(a), s = Math.sin(a);
        // d is the point's signed distance from the box centre along the angle, minus the offset;
        // half is half the box's extent in that direction, so the extreme corners map to 0 and 1.
        // E.g. angle 0, x 0 and width 100 give half 50: px 100 yields 1, and px 50 (or px 60 with
        // offset 10) yields 0.5.
        double half = Math.abs(w * 0.5 * c) + Math.abs(h * 0.5 * s);
        // A box with no extent along the direction returns 0 instead of dividing by zero.
        if (half < 1e-9) return 0f;
        double d = (px - (x + w * 0.5)) * c + (py - (y + h * 0.5)) * s - offset;
        return clamp01((float) (0.5 + d / (2.0 * half)));
    }

    public static int lerpArgb(int a, int b, float t) {
        int out = 0;
        // Shifts 0, 8, 16 and 24 take the blue, green, red and alpha bytes; e.g. 0xFF000000 to
        // 0xFFFFFFFF at 0.5 gives 0xFF808080, as 127.5 rounds to 128.
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }

    /**
     * Picks a vertex colour from its position and its fraction of path length walked, so one
     * stroke routine serves every paint.
     */
    private interface Coloring {
        int color(double px, double py, float along);
    }

    private static void stroke(MeshBuilder mesh, double[] pts, int count, double thickness, boolean closed, boolean round,
                               Coloring coloring) {
        // The point count is limited to what pts holds; fewer than two points, or a thickness that
        // is not positive (NaN included), draws nothing.
        int n = Math.min(count, pts.length / 2);
        if (n < 2 || !(thickness > 0)) return;
        double half = thickness * 0.5;
        // Closed paths add the wrap segment from the last point back to the first.
        int segments = closed ? n : n - 1;
        double total = 0;
        // The total length is summed first so that each segment end can get its fraction along the
        // path.
        for (int i = 0; i < segments; i++) total += segLength(pts, i, (i + 1) % n);
        double walked = 0;
        for (int i = 0; i < segments; i++) {
            int j = (i + 1) % n;
            double len = segLength(pts, i, j);
            // A zero-length segment has no direction for a normal, so it adds no quad.
            if (len < 1e-9) continue;
            double ax = pts[i * 2], ay = pts[i * 2 + 1], bx = pts[j * 2], by = pts[j * 2 + 1];
            // Perpendicular with a length of half the thickness, so the quad spans the full width
            // centred on the segment.
            double nx = -(by - ay) / len * half, ny = (bx - ax) / len * half;
            float ta = total > 0 ? (float) (walked / total) : 0f;
            walked += len;
            float tb = total > 0 ? (float) (walked / total) : 0f;
            mesh.ensureCapacity(4, 6);
            int ca = coloring.color(ax, ay, ta), cb = coloring.color(bx, by, tb);
            int v0 = vertex(mesh, ax + nx, ay + ny, ca);
            int v1 = vertex(mesh, ax - nx, ay - ny, ca);
            int v2 = vertex(mesh, bx - nx, by - ny, cb);
            int v3 = vertex(mesh, bx + nx, by + ny, cb);
            mesh.triangle(v0, v1, v2);
            mesh.triangle(v0, v2, v3);
        }
        // Joins at every inner point (all points when closed), and caps at the open ends when round.
        walked = 0;
        for (int i = 0; i < n; i++) {
            boolean inner = closed || (i > 0 && i < n - 1);
            double px = pts[i * 2], py = pts[i * 2 + 1];
            // The wrap segment of a closed path is not walked here, so on a closed path the last
            // point's fraction stays below 1.
            if (i > 0) walked += segLength(pts, i - 1, i);
            int c = coloring.color(px, py, total > 0 ? (float) (walked / total) : 0f);
            // Round mode puts a disc at every point, giving round caps at open ends as well as
            // joins; otherwise only inner points get a bevel, and open ends stay flat.
            if (round) {
                fan(mesh, px, py, half, c);
            } else if (inner) {
                bevel(mesh, pts, n, i, half, c);
            }
        }
    }

    private static void fan(MeshBuilder mesh, double cx, double cy, double r, int argb) {
        // One centre vertex plus twelve rim vertices and twelve triangles; the final triangle
        // closes the rim back to the first rim vertex.
        mesh.ensureCapacity(ROUND_SEGMENTS + 1, ROUND_SEGMENTS * 3);
        int centre = vertex(mesh, cx, cy, argb);
        int first = -1, prev = -1;
        for (int k = 0; k < ROUND_SEGMENTS; k++) {
            double t = Math.PI * 2 * k / ROUND_SEGMENTS;
            int v = vertex(mesh, cx + Math.cos(t) * r, cy + Math.sin(t) * r, argb);
            if (prev >= 0) mesh.triangle(centre, prev, v);
            else first = v;
            prev = v;
        }
        mesh.triangle(centre, prev, first);
    }

    /** Fills the wedge between the two segment ends meeting at point i, on both sides. */
    private static void bevel(MeshBuilder mesh, double[] pts, int n, int i, double half, int argb) {
        // Neighbours wrap modulo n, so on a closed path point 0 joins with the last point; for
        // open paths this is called only at inner points.
        int p = (i - 1 + n) % n, q = (i + 1) % n;
        double[] a = normal(pts, p, i, half), b = normal(pts, i, q, half);
        // A zero-length neighbouring segment has no normal, so no join is drawn there.
        if (a == null || b == null) return;
        double px = pts[i * 2], py = pts[i * 2 + 1];
        mesh.ensureCapacity(5, 6);
        int c = vertex(mesh, px, py, argb);
        int a0 = vertex(mesh, px + a[0], py + a[1], argb), b0 = vertex(mesh, px + b[0], py + b[1], argb);
        int a1 = vertex(mesh, px - a[0], py - a[1], argb), b1 = vertex(mesh, px - b[0], py - b[1], argb);
        // One triangle on each side of the point, spanning from one segment's end edge to the next
        // segment's; on the outer side of a turn it fills the gap between the two quads.
        mesh.triangle(c, a0, b0);
        mesh.triangle(c, b1, a1);
    }

    private static double[] normal(double[] pts, int i, int j, double half) {
        double len = segLength(pts, i, j);
        if (len < 1e-9) return null;
        return new double[]{-(pts[j * 2 + 1] - pts[i * 2 + 1]) / len * half, (pts[j * 2] - pts[i * 2]) / len * half};
    }

    private static double segLength(double[] pts, int i, int j) {
        return Math.hypot(pts[j * 2] - pts[i * 2], pts[j * 2 + 1] - pts[i * 2 + 1]);
    }

    /**
     * Ear clipping: cuts off, one at a time, a convex corner (in the polygon's winding) whose
     * triangle holds no other remaining point. Degenerate leftovers are fanned.
     */
    private static void triangulate(MeshBuilder mesh, double[] pts, int count, int[] remaining, int[] vertexIds) {
        // remaining lists the point indices still in the polygon; it is shifted as ears are cut,
        // so neighbours stay adjacent.
        for (int i = 0; i < count; i++) remaining[i] = i;
        // Shoelace sum: its sign gives the winding, so the convexity test works whichever way the
        // points run.
        double area = 0;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            area += pts[i * 2] * pts[j * 2 + 1] - pts[j * 2] * pts[i * 2 + 1];
        }
        double winding = area >= 0 ? 1 : -1;
        int left = count;
        // Caps the search at count squared steps, so a polygon with no detectable ear still
        // terminates; whatever is left is fanned afterwards.
        int guard = count * count;
        int k = 0;
        while (left > 3 && guard-- > 0) {
            // The previous, current and next remaining points around position k.
            int ia = remaining[(k + left - 1) % left], ib = remaining[k % left], ic = remaining[(k + 1) % left];
            if (isEar(pts, remaining, left, ia, ib, ic, winding)) {
                mesh.triangle(vertexIds[ia], vertexIds[ib], vertexIds[ic]);
                int at = k % left;
                System.arraycopy(remaining, at + 1, remaining, at, left - at - 1);
                left--;
                // Steps back one, so the previous point, whose next neighbour has just changed, is
                // tested again.
                k = Math.max(0, at - 1);
            } else {
                k = (k + 1) % left;
            }
        }
        // Fans what remains from its first point: normally the last triangle, or the leftovers
        // when the guard ran out.
        for (int i = 1; i + 1 < left; i++) {
            mesh.triangle(vertexIds[remaining[0]], vertexIds[remaining[i]], vertexIds[remaining[i + 1]]);
        }
    }

    private static boolean isEar(double[] pts, int[] remaining, int left, int a, int b, int c, double winding) {
        double cross = cross(pts, a, b, c);
        // The corner must turn the same way as the polygon; collinear and reflex corners are never
        // ears.
        if (cross * winding <= 0) return false;
        for (int i = 0; i < left; i++) {
            int p = remaining[i];
            if (p == a || p == b || p == c) continue;
            // Points on the triangle's edges count as inside (>= 0), so they also block the ear.
            if (cross(pts, a, b, p) * winding >= 0 && cross(pts, b, c, p) * winding >= 0
                    && cross(pts, c, a, p) * winding >= 0) {
                return false;
            }
        }
        return true;
    }

    private static double cross(double[] pts, int a, int b, int c) {
        // Twice the signed area of triangle a, b, c; its sign tells which side of the line a to b
        // point c lies on.
        return (pts[b * 2] - pts[a * 2]) * (pts[c * 2 + 1] - pts[a * 2 + 1])
                - (pts[b * 2 + 1] - pts[a * 2 + 1]) * (pts[c * 2] - pts[a * 2]);
    }

    private static double fit(double side, double sum) {
        // Returns the factor that shrinks sum to fit side; a sum of 0, or one that already fits,
        // keeps 1, and a negative side gives 0.
        return sum > side && sum > 0 ? Math.max(0.0, side) / sum : 1.0;
    }

    private static double roundedBoxDistance(double px, double py, double hw, double hh, double r) {
        // Signed distance to a rounded box centred at the origin, negative inside and zero on the
        // outline; e.g. half sizes 50 and 20, r 0 and point (50, 0) give qx 0, qy -20 and distance
        // 0.
        double qx = Math.abs(px) - hw + r, qy = Math.abs(py) - hh + r;
        return Math.hypot(Math.max(qx, 0), Math.max(qy, 0)) + Math.min(Math.max(qx, qy), 0) - r;
    }

    private static int vertex(MeshBuilder mesh, double x, double y, int argb) {
        // The ARGB int is unpacked into color's red, green, blue, alpha order; next()'s result is
        // the index later passed to triangle.
        return mesh.vec2(x, y).color(argb >>> 16 & 0xFF, argb >>> 8 & 0xFF, argb & 0xFF, argb >>> 24 & 0xFF).next();
    }
}
