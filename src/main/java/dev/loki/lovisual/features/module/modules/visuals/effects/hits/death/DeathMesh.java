/*
 * Draws one part as a rotated box from six quads, and when a skin is bound it maps the matching
 * faces of a 64x64 skin onto the box. corners rotates the eight local corners by the part's ry, rx
 * and rz angles and moves them to its center. draw then pairs four corners with a UV rectangle
 * taken from the layout's pixel sizes. Each face bakes its alpha and a fixed brightness into the
 * vertex color.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits.death;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

/**
 * Draws one tumbling {@link DeathPhysics.Part} as a textured box, mapping the
 * 64x64 skin UV faces onto it so a flying head/body/arm/leg keeps its skin.
 */
final class DeathMesh {

    private DeathMesh() {
    }

    /**
     * Skin texture size in pixels. Dividing UV pixel coordinates by it normalizes them to 0..1.
     */
    private static final float TEX = 64.0f;

    /**
     * Brightness factors that draw picks per face by index; each face's color is multiplied by its
     * factor.
     */
    private static final float[] SHADE = {0.8f, 0.8f, 1.0f, 0.55f, 0.9f, 0.7f};

    static void draw(MeshBuilder mesh, DeathPhysics.Part p, float[] layout, int rgb, float alpha, boolean textured) {
        // The geometry uses the part's half extents in blocks, while the UVs below use the
        // layout's size in texture pixels.
        float w = p.hw, h = p.hh, d = p.hd;
        float u = layout[3], v = layout[4], pw = layout[0], ph = layout[1], pd = layout[2];
        float[][] c = corners(p, w, h, d);

        // Unwrapped box layout: the row at v + pd holds side, front, side and back strips, and the
        // row at v holds top and bottom. For the head (u = 0, v = 0, 8x8x8) the front is at (8, 8)
        // and the top at (8, 0).
        face(mesh, c, 4, 5, 6, 7, u + pd, v + pd, pw, ph, rgb, alpha, SHADE[4], textured);
        face(mesh, c, 1, 0, 3, 2, u + pd + pw + pd, v + pd, pw, ph, rgb, alpha, SHADE[5], textured);
        face(mesh, c, 0, 4, 7, 3, u, v + pd, pd, ph, rgb, alpha, SHADE[1], textured);
        face(mesh, c, 5, 1, 2, 6, u + pd + pw, v + pd, pd, ph, rgb, alpha, SHADE[0], textured);
        face(mesh, c, 7, 6, 2, 3, u + pd, v, pw, pd, rgb, alpha, SHADE[2], textured);
        face(mesh, c, 0, 1, 5, 4, u + pd + pw, v, pw, pd, rgb, alpha, SHADE[3], textured);
    }

    /** Eight rotated corners of the part's box. */
    private static float[][] corners(DeathPhysics.Part p, float w, float h, float d) {
        float[][] out = new float[8][3];
        for (int i = 0; i < 8; i++) {
            // Bit 0 of i picks the x sign, bit 1 the y sign and bit 2 the z sign, which covers all
            // eight sign combinations.
            float x = (i & 1) == 0 ? -w : w;
            float y = (i & 2) == 0 ? -h : h;
            float z = (i & 4) == 0 ? -d : d;
            out[i] = rotate(p, x, y, z);
        }
        // Reorder from bit-index (x*1 + y*2 + z*4) into the order the faces use.
        return remap(out);
    }

    /** Swaps corners 2/3 and 6/7. */
    private static float[][] remap(float[][] bits) {
        // After the swap, corners 0–3 go around the -z face and 4–7 around the +z face. The face
        // index lists rely on this order.
        return new float[][]{
            bits[0],
            bits[1],
            bits[3],
            bits[2],
            bits[4],
            bits[5],
            bits[7],
            bits[6]
        };
    }

    private static float[] rotate(DeathPhysics.Part p, float x, float y, float z) {
        // Rotates about Y, then X, then Z. Changing this order changes how a part tumbles.
        float cy = (float) Math.cos(p.ry), sy = (float) Math.sin(p.ry);
        float x1 = x * cy + z * sy, z1 = -x * sy + z * cy;
        float cx = (float) Math.cos(p.rx), sx = (float) Math.sin(p.rx);
        float y2 = y * cx - z1 * sx, z2 = y * sx + z1 * cx;
        float cz = (float) Math.cos(p.rz), sz = (float) Math.sin(p.rz);
        float x3 = x1 * cz - y2 * sz, y3 = x1 * sz + y2 * cz;
        return new float[]{p.x + x3, p.y + y3, p.z + z2};
    }

    private static void face(MeshBuilder m, float[][] c, int i1, int i2, int i3, int i4,
                             float u, float v, float uw, float vh, int rgb, float alpha, float shade, boolean textured) {
        int argb = argb(rgb, alpha, shade);
        float u0 = u / TEX, u1 = (u + uw) / TEX;
        float v0 = v / TEX, v1 = (v + vh) / TEX;
        // The first two corners of each face get v1, the bottom edge of its texture rectangle.
        quad(m, c[i1], c[i2], c[i3], c[i4], u0, v1, u1, v1, u1, v0, u0, v0, argb, textured);
    }

    private static void quad(MeshBuilder m, float[] p1, float[] p2, float[] p3, float[] p4,
                             float ua, float va, float ub, float vb, float uc, float vc, float ud, float vd,
                             int argb, boolean textured) {
        // Room for four vertices is reserved before they are written, and one color object is
        // shared by all of them.
        m.ensureQuadCapacity();
        RenderColor col = new RenderColor(argb);
        int i1 = vertex(m, p1, ua, va, col, textured);
        int i2 = vertex(m, p2, ub, vb, col, textured);
        int i3 = vertex(m, p3, uc, vc, col, textured);
        int i4 = vertex(m, p4, ud, vd, col, textured);
        m.quad(i1, i2, i3, i4);
    }

    private static int vertex(MeshBuilder m, float[] p, float u, float v, RenderColor col, boolean textured) {
        MeshBuilder b = m.vec3(p[0], p[1], p[2]);
        if (textured) {
            // UVs are only written for the textured pipeline; the colored batch gets position and
            // color only.
            b = b.vec2(u, v);
        }
        return b.color(col).next();
    }

    /** Bakes the alpha and a per-face brightness shade into the tint. */
    private static int argb(int rgb, float alpha, float shade) {
        // Alpha is clamped to 0..255; for example 0.5 gives round(127.5) = 128. Any alpha bits in
        // rgb are dropped.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255.0f)));
        // The shade scales each channel: 255 × 0.8 = 204.
        int r = Math.round(((rgb >> 16) & 0xFF) * shade);
        int g = Math.round(((rgb >> 8) & 0xFF) * shade);
        int b = Math.round((rgb & 0xFF) * shade);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
