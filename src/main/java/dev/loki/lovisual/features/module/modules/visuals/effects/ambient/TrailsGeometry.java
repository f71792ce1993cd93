/*
 * Writes trail vertices into a MeshBuilder: each writer reserves capacity, emits vertices whose
 * indices next() returns, then joins those indices into a quad or a line. The class keeps no
 * fields, so one instance can serve every call.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The vertex writers of the player trails.
 */
final class TrailsGeometry {
    int withAlpha(int argb, int alpha) {
        // Alpha is clamped to 0–255 and replaces the top byte: withAlpha(0xFF8AB4FF, 300) gives
        // 0xFF8AB4FF and alpha -5 gives 0x008AB4FF.
        return Math.max(0, Math.min(255, alpha)) << 24 | (argb & 0x00FFFFFF);
    }

    /** A textured quad spanning right and up both ways from the centre. */
    void addBillboardQuad(MeshBuilder m, double x, double y, double z, Vector3f right, Vector3f up, int argb) {
        RenderColor c = new RenderColor(argb);
        m.ensureQuadCapacity();
        // Corners go bottom-left, bottom-right, top-right, top-left, with texture v at 1 on the
        // bottom edge and 0 on the top.
        int bl = m.vec3(x - right.x - up.x, y - right.y - up.y, z - right.z - up.z).vec2(0, 1).color(c).next();
        int br = m.vec3(x + right.x - up.x, y + right.y - up.y, z + right.z - up.z).vec2(1, 1).color(c).next();
        int tr = m.vec3(x + right.x + up.x, y + right.y + up.y, z + right.z + up.z).vec2(1, 0).color(c).next();
        int tl = m.vec3(x - right.x + up.x, y - right.y + up.y, z - right.z + up.z).vec2(0, 0).color(c).next();
        m.quad(bl, br, tr, tl);
    }

    /** An upright coloured strip from start to end, from y + down to y + down + height. */
    void addVerticalQuad(MeshBuilder m, Vec3 start, Vec3 end, float down, float height, int argb0, int argb1) {
        // start takes argb0 and end takes argb1 on both its lower and upper vertex, so colour
        // blends along the strip, not up it.
        RenderColor c0 = new RenderColor(argb0);
        RenderColor c1 = new RenderColor(argb1);
        m.ensureQuadCapacity();
        int a = m.vec3(start.x, start.y + down, start.z).color(c0).next();
        int b = m.vec3(end.x, end.y + down, end.z).color(c1).next();
        int c = m.vec3(end.x, end.y + down + height, end.z).color(c1).next();
        int d = m.vec3(start.x, start.y + down + height, start.z).color(c0).next();
        m.quad(a, b, c, d);
    }

    /**
     * A single segment with its own colour at each end.
     */
    void addLine(MeshBuilder m, double x1, double y1, double z1, double x2, double y2, double z2, int argb1, int argb2) {
        m.ensureLineCapacity();
        int a = m.vec3(x1, y1, z1).color(new RenderColor(argb1)).next();
        int b = m.vec3(x2, y2, z2).color(new RenderColor(argb2)).next();
        m.line(a, b);
    }
}
