package dev.loki.lovisual.features.module.modules.visuals.effects.ribbon;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.Collection;
import java.util.List;
import java.util.function.IntBinaryOperator;

import net.minecraft.world.phys.Vec3;

/**
 * World-space ribbon renderer. The strip width, position, motion and alpha are decided by
 * a {@link Style}, so one renderer draws both the classic hand trace and styles built on
 * {@link RibbonShape}. Horizontal styles lie flat in the ground plane; the others turn like a
 * ribbon facing the camera.
 */
public final class TrailRibbon {

    /** How a {@link RibbonPoint} sample maps to world space, width and alpha. */
    public interface Style {
        /** Lie flat in the XZ plane instead of facing the camera. */
        boolean horizontal();
        /** Fade the fill to transparent at both edges with full colour on the centre line,
         *  instead of a solid strip. */
        boolean softEdges();
        /** Additive glow half-width as a multiple of the core (0 = no glow); needs {@code fill}. */
        float glowScale();
        /** Half-width of the strip at sample {@code i} of {@code n} (life in 0..1). */
        double halfWidth(float width, int i, int n, RibbonPoint p, float life);
        /**
         * Alpha multiplier for sample {@code i}; {@code cameraDistance} is the sample's distance
         * from the camera. The result is clamped to 0..1.
         */
        float alpha(int i, int n, RibbonPoint p, float life, float cameraDistance);
        /**
         * Offset for the sample as {@code [side, normal]} in blocks: along the side direction and
         * along side x tangent. {@code null} = no motion. Motion is only applied when the first
         * sample of a track has one.
         */
        default float[] motion(RibbonPoint p) { return null; }
    }

    /** The hand-trace style: camera-facing, width easing with life and {@code life^2} alpha. */
    public static final Style LEGACY = new Style() {
        @Override public boolean horizontal() { return false; }
        @Override public boolean softEdges() { return false; }
        @Override public float glowScale() { return 0f; }
        @Override public double halfWidth(float width, int i, int n, RibbonPoint p, float life) {
            return TrailRibbon.halfWidth(width, life);
        }
        @Override public float alpha(int i, int n, RibbonPoint p, float life, float cameraDistance) {
            // Same life^2 curve as fadeAlpha.
            return life * life;
        }
    };

    /** How faint the outer glow band is relative to the core (0..1, multiplied into its alpha). */
    static final float GLOW_ALPHA = 0.35f;

    private TrailRibbon() {}

    /** Fraction of life remaining 0..1 for a stamp at {@code ms} (1 = fresh, 0 = expired). */
    public static float lifeFraction(long now, long ms, long lifeMs) {
        if (lifeMs <= 0L) return 0f;
        // Example: an age of 250 ms with lifeMs 1000 gives 0.75. Stamps newer than now clamp to 1,
        // and a non-positive lifeMs reads as expired.
        float left = 1f - (float) (now - ms) / (float) lifeMs;
        return Math.max(0f, Math.min(1f, left));
    }

    /** Scales an ARGB colour's alpha by {@code life} squared. */
    public static int fadeAlpha(int argb, float life) {
        float l = Math.max(0f, Math.min(1f, life));
        // Example: alpha 200 at life 0.5 gives round(200 * 0.25) = 50. RGB is kept as is.
        int alpha = Math.round(((argb >>> 24) & 0xFF) * l * l);
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    /** Half-width of the strip as {@code life} fades: full width at birth easing to 25% at death. */
    public static double halfWidth(float width, float life) {
        float l = Math.max(0f, Math.min(1f, life));
        // Example: width 2 at life 0.5 gives 1 * (0.25 + 0.75 * 0.5) = 0.625.
        return width * 0.5 * (0.25 + 0.75 * l);
    }

    /**
     * Emits every track as a ribbon in one pass, with vertex colour. {@code fill} draws a solid strip,
     * {@code glow} swaps it to the additive pipeline, and {@code lines} adds two edge strands.
     * At least one should be on.
     */
    public static void render(Renderer3D r, Collection<TrackBuffer> tracks, long now, long lifeMs,
                              float width, boolean fill, boolean glow, boolean lines, float lineWidth,
                              boolean depth, Vec3 cam, IntBinaryOperator color) {
        // The hand-trace overload uses LEGACY, so its life comes from lifeFraction.
        render(r, tracks, now, lifeMs, width, fill, glow, lines, lineWidth, depth, cam, color, LEGACY);
    }

    /** {@link #render(Renderer3D, Collection, long, long, float, boolean, boolean, boolean, float, boolean, Vec3, IntBinaryOperator)}
     *  with an explicit {@link Style}; the hand-trace overload defaults to {@link #LEGACY}. */
    public static void render(Renderer3D r, Collection<TrackBuffer> tracks, long now, long lifeMs,
                              float width, boolean fill, boolean glow, boolean lines, float lineWidth,
                              boolean depth, Vec3 cam, IntBinaryOperator color, Style style) {
        // depth selects the pre-depth pass and the matching depth-aware pipelines
        Renderer3D.DepthMode depthMode =
            depth ? Renderer3D.DepthMode.PRE_DEPTH : Renderer3D.DepthMode.MAIN;
        MeshBuilder fillMesh = null;
        if (fill) {
            RenderPipeline pipeline = glow
                ? (depth ? LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE_DEPTH
                    : LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE)
                : (depth ? LoVisualRenderPipelines.WORLD_COLORED_LIQUID_IGNORE
                    : LoVisualRenderPipelines.WORLD_COLORED);
            fillMesh = r.batch(pipeline, depthMode);
        }
        // additive glow band, only for styles with a glow scale and only together with the fill
        MeshBuilder glowMesh = null;
        // The glow band always uses an additive pipeline. With fill off, a style's glow scale
        // draws nothing.
        if (fill && style.glowScale() > 0f) {
            glowMesh = r.batch(depth
                ? LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE_DEPTH
                : LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE, depthMode);
        }
        MeshBuilder lineMesh = null;
        if (lines) {
            // line width is only overridden while the batch is created
            float prev = RenderState.lineWidth;
            // The finally block restores the shared line width even if creating the batch throws.
            // Widths below 0.5 are raised to 0.5.
            try {
                RenderState.lineWidth = Math.max(0.5f, lineWidth);
                lineMesh = r.batch(depth
                    ? LoVisualRenderPipelines.WORLD_COLORED_LINES_LIQUID_IGNORE
                    : LoVisualRenderPipelines.WORLD_COLORED_LINES, depthMode);
            } finally {
                RenderState.lineWidth = prev;
            }
        }
        // With fill and lines both off, nothing is emitted, whatever glow is set to.
        if (fillMesh == null && lineMesh == null && glowMesh == null) return;

        for (TrackBuffer track : tracks) {
            List<RibbonPoint> pts = track.points();
            // A segment needs two samples, so shorter tracks are skipped.
            if (pts.size() < 2) continue;
            draw(pts, now, lifeMs, width, fillMesh, glowMesh, lineMesh, cam, color, style);
        }
    }

    private static void draw(List<RibbonPoint> pts, long now, long lifeMs, float width,
                             MeshBuilder fill, MeshBuilder glow, MeshBuilder line, Vec3 cam,
                             IntBinaryOperator color, Style style) {
        int n = pts.size();
        double[][] center = new double[n][3];
        for (int i = 0; i < n; i++) {
            RibbonPoint p = pts.get(i);
            // Centres are copied into fresh arrays, so the motion offsets change only these
            // copies.
            center[i] = new double[]{p.x(), p.y(), p.z()};
        }
        double[][] side = frame(center, cam, style.horizontal());
        // motion is applied only when the first sample carries one; the frame is then rebuilt
        // so the side direction follows the displaced path
        if (style.motion(pts.get(0)) != null) {
            double[][] tangent = tangents(center);
            for (int i = 0; i < n; i++) {
                float[] m = style.motion(pts.get(i));
                if (m == null) continue;
                // m[0] moves along the current side direction, m[1] along side x tangent
                double bx = side[i][1] * tangent[i][2] - side[i][2] * tangent[i][1];
                double by = side[i][2] * tangent[i][0] - side[i][0] * tangent[i][2];
                double bz = side[i][0] * tangent[i][1] - side[i][1] * tangent[i][0];
                center[i][0] += side[i][0] * m[0] + bx * m[1];
                center[i][1] += side[i][1] * m[0] + by * m[1];
                center[i][2] += side[i][2] * m[0] + bz * m[1];
            }
            // Both the tangents and the side vectors are rebuilt from the displaced centres. The
            // left and right rims are therefore placed around the moved path, not the recorded
            // one.
            side = frame(center, cam, style.horizontal());
        }
        double[][] left = new double[n][3];
        double[][] right = new double[n][3];
        int[] argb = new int[n];
        double[] half = new double[n];
        for (int i = 0; i < n; i++) {
            RibbonPoint p = pts.get(i);
            // Only the LEGACY instance itself gets lifeFraction. Any other style goes through
            // RibbonShape.life, including one that just delegates to LEGACY.
            float life = (style == LEGACY) ? lifeFraction(now, p.ms(), lifeMs)
                : RibbonShape.life(now, p.ms(), lifeMs);
            half[i] = style.halfWidth(width, i, n, p, life);
            double dx = center[i][0] - cam.x, dy = center[i][1] - cam.y, dz = center[i][2] - cam.z;
            float mult = style.alpha(i, n, p, life, (float) Math.sqrt(dx * dx + dy * dy + dz * dz));
            // The colour callback gets the sample index and count. The style's multiplier then
            // scales its alpha.
            argb[i] = scaleAlpha(color.applyAsInt(i, n), mult);
            for (int k = 0; k < 3; k++) {
                // Left is centre + side * half and right is centre - side * half. The quad below
                // relies on this order.
                left[i][k] = center[i][k] + side[i][k] * half[i];
                right[i][k] = center[i][k] - side[i][k] * half[i];
            }
        }

        boolean soft = style.softEdges();
        for (int i = 1; i < n; i++) {
            if (fill != null) {
                if (soft) {
                    softQuad(fill, left[i - 1], center[i - 1], right[i - 1],
                        left[i], center[i], right[i], argb[i - 1], argb[i]);
                } else {
                    quad(fill, left[i - 1], right[i - 1], right[i], left[i], argb[i - 1], argb[i]);
                }
            }
            if (glow != null) {
                // soft-edged band glowScale times the core width, at reduced alpha
                float g = style.glowScale();
                // The glow band is g times the core half-width on each side. For example, half 0.1
                // with g 2.5 reaches 0.25 blocks from the centre.
                double[] l0 = offset(center[i - 1], side[i - 1], half[i - 1] * g);
                double[] r0 = offset(center[i - 1], side[i - 1], -half[i - 1] * g);
                double[] l1 = offset(center[i], side[i], half[i] * g);
                double[] r1 = offset(center[i], side[i], -half[i] * g);
                // GLOW_ALPHA is applied on top of the sample's faded alpha. For example, 200
                // becomes 70.
                softQuad(glow, l0, center[i - 1], r0, l1, center[i], r1,
                    scaleAlpha(argb[i - 1], GLOW_ALPHA), scaleAlpha(argb[i], GLOW_ALPHA));
            }
            if (line != null) {
                // edge strands along both rims
                segment(line, left[i - 1], left[i], argb[i - 1], argb[i]);
                segment(line, right[i - 1], right[i], argb[i - 1], argb[i]);
            }
        }
    }

    /** World point: {@code center} along {@code side} by {@code d} blocks. */
    private static double[] offset(double[] center, double[] side, double d) {
        return new double[]{center[0] + side[0] * d, center[1] + side[1] * d, center[2] + side[2] * d};
    }

    /** Unit tangent per sample, central-differenced (forward/back at the ends). */
    private static double[][] tangents(double[][] c) {
        int n = c.length;
        double[][] out = new double[n][3];
        for (int i = 0; i < n; i++) {
            // Clamped indices turn the central difference into a forward difference at the first
            // sample and a backward one at the last.
            double[] prev = c[Math.max(0, i - 1)], next = c[Math.min(n - 1, i + 1)];
            double dx = next[0] - prev[0], dy = next[1] - prev[1], dz = next[2] - prev[2];
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Coincident neighbours have no direction, so the tangent falls back to +Z instead of
            // dividing by zero. With n = 2, both samples share the same tangent.
            if (len < 1.0E-6) out[i] = new double[]{0d, 0d, 1d};
            else out[i] = new double[]{dx / len, dy / len, dz / len};
        }
        return out;
    }

    /** Unit side direction per sample. Horizontal styles lie flat in the ground plane;
     *  camera-facing styles turn like a ribbon facing the eye. */
    static double[][] frame(double[][] c, Vec3 cam, boolean horizontal) {
        int n = c.length;
        double[][] tan = tangents(c);
        double[][] out = new double[n][3];
        for (int i = 0; i < n; i++) {
            double sx, sy, sz;
            if (horizontal) {
                // ground-plane side from the horizontal tangent, independent of the camera
                sx = -tan[i][2];
                sy = 0d;
                sz = tan[i][0];
                // A vertical tangent has no horizontal component, so the side falls back to +X.
                // The horizontal branch therefore never yields a zero side.
                if (sx * sx + sz * sz < 1.0E-7) { sx = 1d; sz = 0d; }
            } else {
                double vx = cam.x - c[i][0], vy = cam.y - c[i][1], vz = cam.z - c[i][2];
                // side = tangent x view: perpendicular to both
                sx = tan[i][1] * vz - tan[i][2] * vy;
                sy = tan[i][2] * vx - tan[i][0] * vz;
                sz = tan[i][0] * vy - tan[i][1] * vx;
            }
            double len = Math.sqrt(sx * sx + sy * sy + sz * sz);
            // When the tangent is parallel to the view line, the side stays near zero instead of
            // becoming NaN. The strip then pinches to its centre line at that sample.
            if (len < 1.0E-6) len = 1d;
            out[i] = new double[]{sx / len, sy / len, sz / len};
        }
        return out;
    }

    /** Multiplies an ARGB colour's alpha by {@code mult} (clamped 0..1); leaves RGB untouched. */
    static int scaleAlpha(int argb, float mult) {
        // A NaN multiplier passes both checks, but Math.round(NaN) is 0, so the result is fully
        // transparent.
        float m = mult < 0f ? 0f : Math.min(mult, 1f);
        int alpha = Math.round(((argb >>> 24) & 0xFF) * m);
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    /** Quad (a-b-c-d) coloured {@code ca} at a, b and {@code cb} at c, d so the strip can fade along its length. */
    private static void quad(MeshBuilder mesh, double[] a, double[] b, double[] c, double[] d,
                             int ca, int cb) {
        quad4(mesh, a, b, c, d, ca, ca, cb, cb);
    }

    /** One quad with an explicit colour per corner. */
    private static void quad4(MeshBuilder mesh, double[] a, double[] b, double[] c, double[] d,
                              int ca, int cb, int cc, int cd) {
        mesh.ensureQuadCapacity();
        int va = mesh.vec3(a[0], a[1], a[2]).color(new RenderColor(ca)).next();
        int vb = mesh.vec3(b[0], b[1], b[2]).color(new RenderColor(cb)).next();
        int vc = mesh.vec3(c[0], c[1], c[2]).color(new RenderColor(cc)).next();
        int vd = mesh.vec3(d[0], d[1], d[2]).color(new RenderColor(cd)).next();
        mesh.quad(va, vb, vc, vd);
    }

    /**
     * Soft-edged ribbon segment: two quads from each rim to the centre line, fully transparent at
     * the rims and full colour along the centre.
     */
    private static void softQuad(MeshBuilder mesh, double[] l0, double[] m0, double[] r0,
                                 double[] l1, double[] m1, double[] r1, int c0, int c1) {
        // The rims keep their RGB and only lose alpha. Interpolating towards the centre therefore
        // fades transparency without shifting the hue.
        int rim0 = scaleAlpha(c0, 0f), rim1 = scaleAlpha(c1, 0f);
        quad4(mesh, l0, m0, m1, l1, rim0, c0, c1, rim1);  // left rim -> core
        quad4(mesh, m0, r0, r1, m1, c0, rim0, rim1, c1);  // core -> right rim
    }

    /** One world-space line segment with a colour per end. */
    private static void segment(MeshBuilder mesh, double[] a, double[] b, int ca, int cb) {
        mesh.ensureLineCapacity();
        int va = mesh.vec3(a[0], a[1], a[2]).color(new RenderColor(ca)).next();
        int vb = mesh.vec3(b[0], b[1], b[2]).color(new RenderColor(cb)).next();
        mesh.line(va, vb);
    }
}
